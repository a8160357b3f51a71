/*
 * Wraps one received broadcast so that the delegate's onDataReceived can run later on whatever
 * thread executes this Runnable, using the context and intent captured at construction.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.content.Intent;

public class D360Runnable implements Runnable {

    private final Intent intent;
    private final D360BroadcastReceiverDelegate d360BroadcastReceiverDelegate;
    private final Context context;

    D360Runnable(Context context, Intent intent, D360BroadcastReceiverDelegate d360BroadcastReceiverDelegate) {
        this.context = context;
        this.intent = intent;
        this.d360BroadcastReceiverDelegate = d360BroadcastReceiverDelegate;
    }


    @Override
    public void run() {
        d360BroadcastReceiverDelegate.onDataReceived(context, intent);
    }
}
