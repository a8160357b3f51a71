/*
 * Keeps a rolling window of sensor samples. Each add is queued on the base class's handler thread
 * and is followed by a queued trim, which drops the head sample once the window spans at least
 * maxAgeSeconds.
 */
package crash;

import com.evtenex.driver360.domain.data.D360AbstractSensorData;

import java.util.Iterator;

public class ExpiringSensorBuffer extends SensorDataBuffer {
    public boolean enabled;

    private long maxAgeSeconds;
    private final String tag = "g";

    public ExpiringSensorBuffer(long maxAge) {
        super(null);

        maxAgeSeconds = maxAge;
        enabled = true;
    }

    public ExpiringSensorBuffer(ExpiringSensorBuffer other) {
        // Wraps the other buffer's collection rather than copying it, so both instances read and
        // write the same samples, each from its own handler thread.
        super(other.buffer);

        this.maxAgeSeconds = other.maxAgeSeconds;
        this.enabled = other.enabled;
    }

    private void trimExpiredData() {

        if (handler != null && enabled) {

            handler.post(new Runnable() {
                @Override
                public void run() {


                    // Runs after the add posted just before it on the same thread. It removes at
                    // most one sample per call, so the window shrinks by at most one for each
                    // added sample.
                    if (buffer.size() > 1) {
                        D360AbstractSensorData first = null, last = null;
                        Iterator buff = buffer.iterator();
                        if (buff.hasNext())
                            first = (D360AbstractSensorData) buff.next();

                        while (buff.hasNext()) {
                            last = (D360AbstractSensorData) buff.next();
                        }

                        if (first == null || last == null)
                            return;

                        // Timestamps are treated as milliseconds and the division truncates: 10000
                        // and 15500 give 5, which with maxAgeSeconds 5 removes the first sample.
                        long span = (last.getTimestamp() - first.getTimestamp()) / 1000L;

                        if (span >= maxAgeSeconds)
                            buffer.remove(first); // First should be oldest
                    }
                }
            });

        }
    }

    @Override
    public void addData(D360AbstractSensorData data) {
        if (data != null) {

            super.addData(data);

        }
        // The trim is posted even when data is null, but only buffers holding two or more samples
        // are trimmed.
        if (enabled) {
            trimExpiredData();
        }
    }

    public void disable() {
        enabled = false;
    }
}
