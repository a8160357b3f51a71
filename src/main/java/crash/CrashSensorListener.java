/*
 * Feeds every sensor update into an ExpiringSensorBuffer and offers two ways to stop that buffer's
 * worker thread.
 */
package crash;

import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.data.D360AbstractSensorData;
import com.evtenex.driver360.domain.data.D360SensorData;

public class CrashSensorListener implements D360SensorListener {

    public final ExpiringSensorBuffer buffer;

    CrashSensorListener(ExpiringSensorBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * clear is posted before quitSafely, so the queued clear still runs before the looper stops.
     */
    public void releaseBuffer() {
        if (buffer != null) {
            buffer.clear();
            buffer.quitSafely();
        }
    }
    public void abortBuffer()
    {
        buffer.quitImmediately();
    }

    @Override
    public void onDataChanged(D360SensorType sensorType, D360SensorData data) {
        // Data must be a D360AbstractSensorData; any other type fails the cast.
        buffer.addData((D360AbstractSensorData)data);
    }

}
