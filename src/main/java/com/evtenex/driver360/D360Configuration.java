package com.evtenex.driver360;

/**
 * Holds the values checked by Driver360.initializeWithConfiguration; all three strings must be
 * non-null and non-empty there or initialization is skipped.
 */
public class D360Configuration {
    /**
     * Only this field is mutable; it is copied into the data manager once, during initialization.
     */
    private boolean debugMode = false;
    private final String awsIdentityPool;
    private final String awsS3TripBucket;
    private final String awsS3CrashBucket;


    /**
     * Initializer for configuration parameters to initialize with
     *
     * @param awsIdentityPool identity pool
     * @param awsS3TripBucket bucket to upload data dumps
     * @param awsS3CrashBucket bucket to upload data to for crash events
     */
    public D360Configuration(String awsIdentityPool, String awsS3TripBucket, String awsS3CrashBucket) {
        this.awsIdentityPool = awsIdentityPool;
        this.awsS3TripBucket = awsS3TripBucket;
        this.awsS3CrashBucket = awsS3CrashBucket;
    }

    public String getAwsIdentityPool() {
        return awsIdentityPool;
    }

    public String getAwsS3CrashBucket() {
        return awsS3CrashBucket;
    }

    public String getAwsS3TripBucket() {
        return awsS3TripBucket;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
