/*
 * Base for trigger strategies: subclasses decide when to call broadcastTrigger. It wraps the
 * trigger type in an Intent for the AdtStateMachine trigger-update action and sends it through
 * LocalBroadcastManager, so only receivers in this process see it.
 */
package app.trigger2;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.trigger.Listener;
import app.trigger.Processor;

import com.evtenex.driver360.adt.AdtStateMachine;
import com.evtenex.driver360.adt.AdtTriggerType;

public abstract class TriggerStrategy implements Listener, Processor {

    private final Context context;

    TriggerStrategy(Context context) {
        this.context = context;
    }

    void broadcastTrigger(AdtTriggerType trigger) {
        Intent intent = new Intent(AdtStateMachine.ACTION_TRIGGER_UPDATE);
        intent.putExtra(AdtStateMachine.TRIGGER_TYPE, trigger);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
