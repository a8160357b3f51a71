/*
 * Turns a Context into a SensorService, backed by a new SensorManager2 on each call.
 */
package app.inject;

import android.content.Context;

import app.sensor2.SensorManager2;
import app.sensor2.SensorService;

public class LocationModule {

    SensorService createSensorService(Context context) {
        return new SensorManager2(context);
    }

}
