/*
 * Listens for trigger broadcasts, takes the AdtTriggerType stored in each intent under
 * AdtStateMachine.TRIGGER_TYPE and passes it to the listener given at construction. An intent
 * without that extra, or a null listener, is only logged at debug level.
 */
package app.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtenex.driver360.adt.AdtStateMachine;
import com.evtenex.driver360.adt.AdtTriggerType;

import logging.Logger;

public class TriggerReceiver
		extends BroadcastReceiver
{

	public interface TriggerListener
	{
		void onTriggerReceived(AdtTriggerType triggerType);
	}

	private final TriggerListener listener;

	public TriggerReceiver(final TriggerListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.hasExtra(AdtStateMachine.TRIGGER_TYPE))
		{
			// The cast requires the extra to be an AdtTriggerType. Any other type throws
			// ClassCastException, and a null value is passed on as null.
			AdtTriggerType triggerType = (AdtTriggerType)intent.getSerializableExtra(AdtStateMachine.TRIGGER_TYPE);

			if (this.listener == null)
				Logger.debug("%s.onReceive() - listener is null", "a");
			else
				this.listener.onTriggerReceived(triggerType);
		}
		else
		{
			Logger.debug("Broadcast received with no TRIGGER_TYPE extra");
		}
	}
}
