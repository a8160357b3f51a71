/*
 * Broadcast receiver that does no work on the delivering thread: onReceive wraps the context,
 * intent and delegate in a D360Runnable and posts it to the handler the owning sensor built on its
 * own HandlerThread.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class D360BroadcastReceiver extends BroadcastReceiver {

    private Handler handler;
    private D360BroadcastReceiverDelegate d360BroadcastReceiverDelegate;

    public D360BroadcastReceiver(Handler handler, D360BroadcastReceiverDelegate d360BroadcastReceiverDelegate) {
        this.handler = handler;
        this.d360BroadcastReceiverDelegate = d360BroadcastReceiverDelegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns right after posting; handler must be non-null.
        handler.post(new D360Runnable(context, intent, d360BroadcastReceiverDelegate));
    }
}
