/*
 * Wraps one call transition and the reading time passed to the base class. State lists six
 * transitions, and getState returns the stored constant.
 */
package com.evtenex.driver360.domain.data;

/**
 * Immutable phone call event, one of the call transitions D360PhoneCalls derives from phone state
 * broadcasts.
 */
public class D360PhoneCallsData extends D360AbstractSensorData {

    public enum State {
        INCOMING_CALL_RECEIVED,
        INCOMING_CALL_ANSWERED,
        INCOMING_CALL_ENDED,
        OUTGOING_CALL_STARTED,
        OUTGOING_CALL_ENDED,
        MISSED_CALL
    }

    /**
     * Stored as passed, so a null state is accepted and prints as null.
     */
    private final State state;

    public D360PhoneCallsData(long timestamp, State state) {
        super(timestamp);
        this.state = state;
    }

    public State getState() {
        return state;
    }

    @Override
    public String toString() {
        return "D360PhoneCallsData{" +
                "state=" + state +
                ", timestamp=" + timestamp +
                '}';
    }
}
