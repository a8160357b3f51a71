/*
 * Uploads one file at a time. upload() rejects an empty destination or a missing file. Otherwise
 * it asks the auth manager on the io scheduler, and on true starts a transfer keyed by the file's
 * name, records the observer and attaches the one shared listener. When that transfer reports
 * COMPLETED, the listener finds the observer by id, drops it from the list, broadcasts the file
 * name inside the app process and deletes the file. Every other outcome is only logged.
 */
package upload;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.rx.AuthManager;
import app.util.ExceptionUtils;
import app.util.FileUtils;
import app.util.StringUtils;

import com.evtenex.driver360.Driver360;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import logging.Logger;

import transfer.TransferStateFormatter;

/**
 * Uploads files through a transfer utility once the auth manager reports true, and deletes each
 * file after its transfer completes.
 */
public class TransferUploader implements FileUploader {

    private final TransferUtility transferUtility;

    /**
     * Holds the observers of transfers started here; an entry is removed only on COMPLETED, so
     * failed or canceled transfers stay listed. Uploads add on the io scheduler while state
     * callbacks remove on another thread, so every use holds the list's lock.
     */
    private List<TransferObserver> pendingTransfers = Collections.synchronizedList(new ArrayList<>());

    private final AuthManager authManager;

    /**
     * One listener serves every transfer, and the transfer id passed to each callback tells them
     * apart.
     */
    private final TransferListener transferListener = new TransferListener() {
        @Override
        public void onStateChanged(final int id, final TransferState transferState) {
            Logger.info("%s - Transfer state changed: %s", id, TransferStateFormatter.toStateName(transferState));
            // COMPLETED is the only state that changes anything. FAILED and WAITING_FOR_NETWORK
            // get an extra debug line, and every state was already logged on the line above.
            if (transferState == TransferState.COMPLETED) {
                TransferObserver observer = findObserver(id);
                if (observer != null) {
                    File file = new File(observer.getAbsoluteFilePath());
                    pendingTransfers.remove(observer);
                    // The extra carries the file name, not the full path.
                    broadcastUploaded(file.getName());
                    // A failed delete is only logged. The observer has already been removed, so
                    // nothing here retries the delete and the file stays on disk.
                    if (file.delete()) {
                        Logger.debug("Uploaded file deleted: %s", file);
                    } else {
                        Logger.warn("Failed to delete uploaded file: %s", file);
                    }
                } else {
                    // This branch is reached, for example, when a second COMPLETED arrives for an
                    // id that was already removed.
                    Logger.debug("Observer not found");
                }
            } else if (transferState == TransferState.FAILED || transferState == TransferState.WAITING_FOR_NETWORK) {
                Logger.debug("onStateChanged() upload failed: %s", transferState.name());
            }
        }

        @Override
        public void onProgressChanged(final int id, final long current, final long total) {
        }

        @Override
        public void onError(final int id, final Exception ex) {
            // The transfer is looked up through the transfer utility by id rather than in the
            // pending list, so errors are still reported for transfers that are no longer listed.
            File file = new File(transferUtility.getTransferById(id).getAbsoluteFilePath());
            String message = String.format(Locale.getDefault(), "Failed upload transfer id %s: %s", id, file);

            // HTTP request failures are logged as errors; any other exception is logged only at
            // debug level.
            if (ExceptionUtils.isHttpRequestFailure(ex)) {
                Logger.error(ex, message);
            } else {
                Logger.debug(ex, message);
            }
        }
    };

    /**
     * Scans linearly under the list's own lock, which a synchronized list needs while iterating.
     * Returns the first observer with that id, or null when none is listed.
     */
    private TransferObserver findObserver(int id) {
        synchronized (pendingTransfers) {
            for (TransferObserver observer : pendingTransfers) {
                if (observer.getId() == id) {
                    return observer;
                }
            }
        }

        return null;
    }

    private void broadcastUploaded(String tripFile) {
        Intent intent = new Intent("com.evtenex.driver360.ACTION_RIDE_UPLOADED");
        if (tripFile != null) {
            intent.putExtra("TRIP_ID", tripFile);
        }
        LocalBroadcastManager.getInstance(Driver360.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Package-private, so code outside this package gets instances through
     * TransferUploaderFactory.
     */
    TransferUploader(TransferUtility transferUtility, AuthManager authManager) {
        this.transferUtility = transferUtility;
        this.authManager = authManager;
    }

    @Override
    public void upload(final String destination, final File file) {
        // Invalid input is logged and dropped: no exception is thrown and no transfer starts. For
        // example, an empty destination only logs an error.
        if (StringUtils.isNullOrEmpty(destination)) {
            Logger.error("uploadFile() - target destination is null or empty");
        } else if (FileUtils.isMissingFile(file)) {
            Logger.error("uploadFile() - File is null or does not exist");
        } else {
            // The transfer starts only once the auth manager reports it is ready.
            authManager.checkAuthState().subscribeOn(Schedulers.io()).subscribe(new DisposableSingleObserver<Boolean>() {
                @Override
                public void onSuccess(final Boolean ready) {
                    // A false result drops this upload. Nothing retries it, and the file stays
                    // where it is.
                    if (ready) {
                        Logger.debug("uploadFile() " + destination + file.getName());
                        // The key is the bare file name, so two files with the same name sent to
                        // the same destination get the same key.
                        TransferObserver observer = transferUtility.upload(destination, file.getName(), file);
                        // Added before the listener is set, so an early COMPLETED finds its
                        // observer and the file is deleted.
                        pendingTransfers.add(observer);
                        observer.setTransferListener(transferListener);
                    }
                }

                @Override
                public void onError(final Throwable error) {
                    // If the auth check fails, the failure is logged at debug level and no
                    // transfer starts.
                    Logger.debug(error);
                }
            });
        }
    }
}
