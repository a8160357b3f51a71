package app.lbt;

import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.data.D360SensorData;

import app.stream2.StreamSink;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers sensors on the D360SensorListener interface and forward to a StreamSink.
 */
class BufferingSensorListener implements D360SensorListener {
    private final List buffer;
    private final int maxSize;
    private final StreamSink consumer;

    BufferingSensorListener(StreamSink consumer, int maxSize) {
        this.buffer = new ArrayList<>();
        this.maxSize = maxSize;
        this.consumer = consumer;
    }

    @Override
    public void onDataChanged(D360SensorType type, D360SensorData sensorData) {
        // Flushes a full buffer before adding, so the newest item always starts the next batch;
        // with maxSize 3 the fourth reading triggers sending the first three.
        if (buffer.size() == maxSize) {
            // The buffer is passed then cleared, so the sink must not keep the list reference.
            consumer.streamData(type, buffer);
            buffer.clear();
        }
        buffer.add(sensorData);
    }

    /**
     * Sends the readings of an unfinished batch, as collection stops; an empty buffer sends nothing.
     */
    void flush(D360SensorType type) {
        if (!buffer.isEmpty()) {
            consumer.streamData(type, buffer);
            buffer.clear();
        }
    }
}
