package app.start;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenex.driver360.adt.AdtStateMachine;
import com.evtenex.driver360.adt.AdtTriggerType;
import com.evtenex.driver360.domain.data.D360MotionData;
import com.evtenex.driver360.domain.data.D360WifiData;

/**
 * Base for drive-start rules: each subclass evaluates the data it watches and announces a start
 * condition through the same local broadcast the end rules of app.trigger2 use. Data a rule does
 * not watch is ignored.
 */
public abstract class StartStrategy {

    private final Context context;

    StartStrategy(Context context) {
        this.context = context;
    }

    /**
     * The default does nothing, so a rule overrides only the data it watches.
     */
    public void handleMotionData(D360MotionData data) { }

    public void handleWifiData(D360WifiData data) { }

    /**
     * This is a local broadcast, so only receivers registered in this process see the trigger.
     */
    void broadcastTrigger(AdtTriggerType trigger) {
        // Same action and extra as TriggerStrategy.broadcastTrigger, which TriggerReceiver reads.
        Intent intent = new Intent(AdtStateMachine.ACTION_TRIGGER_UPDATE);
        intent.putExtra(AdtStateMachine.TRIGGER_TYPE, trigger);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
