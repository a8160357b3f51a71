/*
 * Callback a sensor implements to handle each received broadcast intent.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.content.Intent;

public interface D360BroadcastReceiverDelegate {
    void onDataReceived(Context context, Intent intent);
}
