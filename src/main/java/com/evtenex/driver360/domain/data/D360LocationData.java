/*
 * Bundles one position fix and its reading time from the base class into final fields. Each getter
 * returns its field unchanged, and toString lists them in constructor order.
 */
package com.evtenex.driver360.domain.data;

/**
 * Immutable location fix: course is the bearing in degrees, speed is in m/s and distance is the
 * metres travelled since the previous fix.
 */
public class D360LocationData extends D360AbstractSensorData {
    private final double latitude;
    private final double longitude;
    /**
     * Altitude is stored as passed, and nothing here tells apart a fix that has no altitude.
     */
    private final double altitude;
    private final float course;
    private final float accuracy;
    private final float speed;
    private final double distance;

    /**
     * The parameters mix types: latitude, longitude and altitude are doubles, course, accuracy and
     * speed are floats, and distance is a double. No value is range checked.
     */
    public D360LocationData(long timestamp, double latitude, double longitude, double altitude, float course,
                            float accuracy, float speed, double distance) {
        super(timestamp);
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.course = course;
        this.accuracy = accuracy;
        this.speed = speed;
        this.distance = distance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getCourse() {
        return course;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Nothing is computed here; distance is whatever the caller worked out from the previous fix.
     */
    public double getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return "D360LocationData{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", course=" + course +
                ", accuracy=" + accuracy +
                ", speed=" + speed +
                ", distance=" + distance +
                ", timestamp=" + timestamp +
                '}';
    }
}
