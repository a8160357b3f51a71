/*
 * Contract for recorders that queue records per stream name and submit them later.
 */
package app.stream;

public interface StreamRecorder {
    void submitRecords();
    void saveRecord(String data, String streamName);
}
