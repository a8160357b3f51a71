package com.evtenex.driver360;

/**
 * Callbacks are dispatched through the ADT broadcast receiver; register and unregister via the
 * SDK.
 */
public interface D360DrivingEventListener {

    /**
     * Indicates that a ride just started
     */
    void onDrivingStart();

    /**
     * Indicates that a ride just stopped
     */
    void onDrivingStop();

    /**
     * Indicates that a ride collection has been uploaded to S3
     * @param s3Object name of S3 object uploaded
     */
    void onRideUploaded(String s3Object);

}
