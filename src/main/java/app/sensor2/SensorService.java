/*
 * Sensor access contract: check availability, subscribe a listener with a config matching the
 * type, later unsubscribe it. Each call may throw the SDK exception.
 */
package app.sensor2;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;

public interface SensorService {
  void subscribe(D360SensorType sensorType, D360SensorListener sensorListener, D360Config config) throws D360Exception;
  void unsubscribe(D360SensorType sensorType, D360SensorListener sensorListener) throws D360Exception;

  boolean isAvailable(D360SensorType sensorType) throws D360Exception;
}
