/*
 * Response model holding a message, a code and a description, plus four optional resource names:
 * identity pool, S3 bucket, log stream and lbt stream. Only the full constructor fills the
 * optional names. No setters exist, so every value is fixed at construction.
 */
package com.evtenex.driver360.internal.data.network.rest.apigee.model;

public class ApigeeResponse {

    private final String message;
    private final int code;
    private final String description;
    /**
     * Left null when the three-argument constructor is used.
     */
    private String identityPoolId;
    private String s3Bucket;
    private String logStream;
    private String lbtStream;

    /**
     * Package-private, so only same-package code builds the short form.
     */
    ApigeeResponse(String message, int code, String description) {
        this.message = message;
        this.code = code;
        this.description = description;
    }

    public ApigeeResponse(String message, int code, String description, String identityPoolId, String s3Bucket, String logStream, String lbtStream) {
        this.message = message;
        this.code = code;
        this.description = description;
        this.identityPoolId = identityPoolId;
        this.s3Bucket = s3Bucket;
        this.logStream = logStream;
        this.lbtStream = lbtStream;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public String getLbtStream() {
        return lbtStream;
    }

    public String getLogStream() {
        return logStream;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns s3Bucket; the getter name differs from the field name.
     */
    public String getUbiS3Bucket() {
        return s3Bucket;
    }

    /**
     * Fields left null print as the text null through string concatenation.
     */
    @Override
    public String toString() {
        return "ApigeeResponse{" +
                "message='" + message + '\'' +
                ", code=" + code +
                ", description='" + description + '\'' +
                ", identityPoolId='" + identityPoolId + '\'' +
                ", s3Bucket='" + s3Bucket + '\'' +
                ", logStream='" + logStream + '\'' +
                ", lbtStream='" + lbtStream + '\'' +
                '}';
    }
}
