package app.stream2;

import com.evtenex.driver360.D360SensorType;

import java.util.List;

/**
 * Anything that accept sensor data on the fly unbuffered should implement this interface.
 */

public interface StreamSink {
    /**
     * The list is raw; implementations decide what element type they accept.
     */
    void streamData(D360SensorType sensorType, List sensorData);

}
