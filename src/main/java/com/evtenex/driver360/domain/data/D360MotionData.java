/*
 * Pairs one recognised activity with its confidence and the reading time held by the base class.
 * Both ints are stored as passed with no range check, and toString prints them before the
 * timestamp.
 */
package com.evtenex.driver360.domain.data;

/**
 * Immutable activity recognition sample: the DetectedActivity type code and its confidence (0-100).
 */
public class D360MotionData extends D360AbstractSensorData {
    private final int activityType;
    private final int confidence;

    public D360MotionData(long timestamp, int activityType, int confidence) {
        super(timestamp);
        this.activityType = activityType;
        this.confidence = confidence;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getConfidence() {
        return confidence;
    }

    @Override
    public String toString() {
        return "D360MotionData{" +
                "activityType=" + activityType +
                ", confidence=" + confidence +
                ", timestamp=" + timestamp +
                '}';
    }
}
