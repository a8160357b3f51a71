package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;

/**
 * Stand-in for the recorder base class of aws-android-sdk-kinesis, which no registry serves. It
 * offers only what app.stream.StreamRecorderBase calls: records are queued on disk and sent later
 * in one submit.
 */
public abstract class AbstractKinesisRecorder {

    /**
     * Queues one record for the named stream on disk.
     */
    public abstract void saveRecord(String data, String streamName);

    /**
     * Sends every queued record; a record that is not delivered stays queued for the next submit.
     */
    public abstract void submitAllRecords() throws AmazonClientException;

    /**
     * Bytes the queue takes on disk.
     */
    public abstract long getDiskBytesUsed();
}
