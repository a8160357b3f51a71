/*
 * Turns phone-state broadcasts into call events such as incoming received, answered, missed, and
 * outgoing started or ended. onDataReceived maps the EXTRA_STATE string to a TelephonyManager
 * call-state constant. onCallStateChanged compares that state with the previous one to decide
 * which event, if any, to post as D360PhoneCallsData. The previous state and the incoming flag are
 * static, so every instance shares them and they last for the life of the process.
 */
package com.evtenex.driver360.domain.sensor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.data.D360PhoneCallsData;

import app.util.StringUtils;

import logging.Logger;

public class D360PhoneCalls extends D360AbstractBroadcastReceiverSensor {

    /**
     * Starts at CALL_STATE_IDLE and is updated at the end of onCallStateChanged, unless a state is
     * dropped as a duplicate or as a ring during a call.
     */
    public static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set when a call starts ringing or is picked up, and cleared on an outgoing call; IDLE reads
     * it to choose between an incoming and an outgoing end.
     */
    private static boolean isIncoming;
    /**
     * Set when a ring arrives during an OFFHOOK call; the next repeated state clears it and is
     * logged as the ignored incoming state.
     */
    private static boolean incomingCallStatePreviouslyIgnored;

    public D360PhoneCalls(Context context, D360Config config) {
        super(context, "D360PhoneCalls", D360SensorType.PHONE_CALLS, config);
    }


    @Override
    String[] getActions() {
        return new String[]{Intent.ACTION_NEW_OUTGOING_CALL, TelephonyManager.ACTION_PHONE_STATE_CHANGED};
    }


    @Override
    boolean isLocalReceiver() {
        return false;
    }


    @Override
    public void onDataReceived(Context context, Intent intent) {
        // The outgoing-call broadcast is ignored here; outgoing calls are detected from the IDLE
        // to OFFHOOK state change instead.
        if (!intent.getAction().equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // A state string other than the three known ones stays CALL_STATE_IDLE.
            int state = TelephonyManager.CALL_STATE_IDLE;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String stateString = extras.getString(TelephonyManager.EXTRA_STATE);
                // A broadcast with no state string posts nothing and leaves lastState unchanged.
                if (StringUtils.isEmpty(stateString)) {
                    Logger.debug("Intent did not include EXTRA_STATE extra.");
                    return;
                } else {
                    if (stateString.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        state = TelephonyManager.CALL_STATE_IDLE;
                    } else if (stateString.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        state = TelephonyManager.CALL_STATE_OFFHOOK;
                    } else if (stateString.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        state = TelephonyManager.CALL_STATE_RINGING;
                    }
                }
                if (state != lastState) {
                    // Logs the raw extra as the new state, so an unrecognised string appears as it
                    // is even though it was mapped to IDLE.
                    Logger.info("Call state transition: %s -> %s", getStateString(lastState), stateString);
                }
                onCallStateChanged(context, state);
            } else {
                Logger.debug("Intent extras was null");
            }
        }
    }


    private String getStateString(int state) {
        String stateString;
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                stateString = TelephonyManager.EXTRA_STATE_IDLE;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                stateString = TelephonyManager.EXTRA_STATE_OFFHOOK;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                stateString = TelephonyManager.EXTRA_STATE_RINGING;
                break;
            default:
                stateString = "UNKNOWN";
        }
        return stateString;
    }


    public void onCallStateChanged(Context context, int state) {
        if (lastState == state) {
            if (incomingCallStatePreviouslyIgnored) {
                Logger.debug("Call in progress. Incoming call state being ignored: %s", getStateString(state));
                incomingCallStatePreviouslyIgnored = false;
            } else {
                Logger.debug("Ignoring duplicate state received: %s", getStateString(state));
            }
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // A second call ringing while one is OFFHOOK is not reported, and lastState stays
                // OFFHOOK so that the current call's end still counts as its own.
                if (lastState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    Logger.debug("Call in progress. Incoming call state being ignored: %s", getStateString(state));
                    incomingCallStatePreviouslyIgnored = true;
                    return;
                }
                isIncoming = true;
                onIncomingCallReceived(context);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook is the pickup of an incoming call
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    onOutgoingCallStarted(context);
                } else {
                    isIncoming = true;
                    onIncomingCallAnswered(context);
                }
                break;
            // Examples: RINGING, OFFHOOK, IDLE posts received, answered, then incoming ended.
            // IDLE, OFFHOOK, IDLE posts outgoing started, then outgoing ended. RINGING, IDLE posts
            // received, then missed.
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    //Ring but no pickup - a miss
                    onMissedCall(context);
                } else if (isIncoming) {
                    onIncomingCallEnded(context);
                } else {
                    onOutgoingCallEnded(context);
                }
                break;
        }
        // Recorded only after a real transition, so the early returns above leave the previous
        // state in place.
        lastState = state;
    }


    private void onIncomingCallReceived(Context context) {
        postData(D360PhoneCallsData.State.INCOMING_CALL_RECEIVED);
    }


    private void onIncomingCallAnswered(Context context) {
        postData(D360PhoneCallsData.State.INCOMING_CALL_ANSWERED);
    }


    private void onIncomingCallEnded(Context context) {
        postData(D360PhoneCallsData.State.INCOMING_CALL_ENDED);
    }


    private void onOutgoingCallStarted(Context context) {
        postData(D360PhoneCallsData.State.OUTGOING_CALL_STARTED);
    }


    private void onOutgoingCallEnded(Context context) {
        postData(D360PhoneCallsData.State.OUTGOING_CALL_ENDED);
    }


    private void onMissedCall(Context context) {
        postData(D360PhoneCallsData.State.MISSED_CALL);
    }


    /**
     * Post D360PhoneCallsData
     *
     * @param state {@link D360PhoneCallsData.State}
     */
    private void postData(D360PhoneCallsData.State state) {
        // Stamps each event with the wall-clock time it is handled, not with a time from the
        // broadcast.
        D360PhoneCallsData data = new D360PhoneCallsData(System.currentTimeMillis(), state);
        super.postData(data);
    }
}
