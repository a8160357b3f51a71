/*
 * Records LBT data through StreamRecorderBase and uploads it when an LBT stop broadcast arrives.
 * The constructor passes the directory and credentials to the base class, then registers the inner
 * LbtReceiver on the local broadcast bus. When the receiver sees LbtAction.STOP, it queues
 * submitRecords on the supplied executor. That method logs disk usage and then runs the base
 * class's auth-checked upload.
 */
package app.stream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.auth.AWSCredentialsProvider;

import java.io.File;
import java.util.concurrent.Executor;

import app.lbt.LbtAction;
import logging.Logger;
import app.rx.AuthManager;

public class LbtStreamRecorder extends StreamRecorderBase {

    private final LbtReceiver lbtReceiver;
    private final Executor executor;

    public LbtStreamRecorder(
            Context context,
            Executor executor,
            File lbtDirectory,
            AWSCredentialsProvider credentialsProvider,
            AuthManager enabledProvider
    ) {
        super(lbtDirectory, credentialsProvider, enabledProvider);
        this.executor = executor;
        lbtReceiver = new LbtReceiver();

        // Only in-process broadcasts whose action is "ACTION_LBT" reach the receiver, and it is
        // registered as soon as the recorder is built.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(lbtReceiver, new IntentFilter("ACTION_LBT"));
    }

    @Override
    public void submitRecords() {
        Logger.info("Submitting LBT data to stream. Bytes used: " + getDiskBytesUsed());
        super.submitRecords();
    }

    public class LbtReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {

            // The extra under the same key carries the LbtAction; broadcasts without it are only
            // logged, and any action other than STOP is ignored.
            if (intent.hasExtra("ACTION_LBT")) {
                LbtAction action = (LbtAction) intent.getSerializableExtra("ACTION_LBT");

                if (action == LbtAction.STOP) {
                    // Submission runs on the executor rather than inside onReceive, which keeps
                    // the broadcast callback short.
                    executor.execute(() -> submitRecords());
                }
            } else {
                Logger.debug("Broadcast received with no ACTION_LBT extra");
            }
        }
    }
}
