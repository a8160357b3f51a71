/*
 * Shared base for Kinesis-backed recorders. Each instance owns a KinesisRecorder on the given
 * directory in the US_EAST_2 region. saveRecord queues records locally. submitRecords first asks
 * the AuthManager for the auth state on an IO thread and uploads everything queued only when it
 * reports true. Subclasses add logging and then call super.submitRecords.
 */
package app.stream;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.AbstractKinesisRecorder;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.regions.Regions;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;

import logging.Logger;
import app.rx.AuthManager;
import app.util.ExceptionUtils;

public abstract class StreamRecorderBase implements StreamRecorder {

    private final AbstractKinesisRecorder recorder;
    private final AuthManager enabledProvider;

    StreamRecorderBase(File directory, AWSCredentialsProvider credentialsProvider, AuthManager enabledProvider) {
        recorder = new KinesisRecorder(
                directory,
                Regions.US_EAST_2,
                credentialsProvider);

        this.enabledProvider = enabledProvider;
    }

    @Override
    public void saveRecord(String data, String streamName) {
        // A null data or stream name drops the record silently instead of passing it to the
        // recorder.
        if (recorder != null && data != null && streamName != null) {
            recorder.saveRecord(data, streamName);
        }
    }

    public long getDiskBytesUsed() {
        return recorder.getDiskBytesUsed();
    }

    @Override
    public void submitRecords() {
        // Returns at once; the auth check and upload finish later on an RxJava IO thread, so
        // callers cannot tell when, or whether, the upload happened.
        enabledProvider
                .checkAuthState()
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean authenticated) {
                        // When not authenticated, nothing is sent and the saved records stay on
                        // disk for a later call.
                        if (authenticated) {
                            try {
                                recorder.submitAllRecords();
                            } catch (AmazonClientException e) {
                                // The message names the concrete subclass, e.g. LbtStreamRecorder.
                                // HTTP request failures are logged as warnings and any other
                                // client exception as an error; neither is rethrown.
                                String msg = String.format(Locale.getDefault(),
                                        "Exception submitting kinesis records for %s. Bytes used: %d",
                                        StreamRecorderBase.this.getClass().getSimpleName(),
                                        getDiskBytesUsed());

                                if (ExceptionUtils.isHttpRequestFailure(e)) {
                                    Logger.warn(e, msg);
                                } else {
                                    Logger.error(e, msg);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed auth check is only logged, and no upload is attempted.
                        Logger.error(e);
                    }
                });
    }
}
