/*
 * Receives a PostCrashCollector's results: each data set once collection of its kind ends, then
 * the finished collector.
 */
package crash;

import java.util.Map;

public interface PostCrashCallback {
    void onSensorDataReady(Map collectedData);
    void onLocationDataReady(Map collectedData);
    void onCollectionFinished(PostCrashCollector collector);
}
