/*
 * Builds the geofence pieces: a Play services GeofencingClient for a Context, and a GeofenceSensor
 * that combines that client with prefs, the sensor service and an executor. It also builds a state
 * holder whose starting state is an AdtInactiveState.
 */
package app.inject;

import android.content.Context;

import com.evtenex.driver360.adt.AdtStateMachine;
import adt.state.AdtInactiveState;
import app.adt.AdtBroadcastReceiver;
import app.config.StateHolder;
import app.sensor2.SensorService;
import geofence.GeofenceSensor;
import com.evtenex.driver360.internal.data.preferences.D360SharedPrefs;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.Executor;

public class GeofenceModule {

    GeofencingClient createGeofencingClient(Context context) {
        return LocationServices.getGeofencingClient(context);
    }

    GeofenceSensor createGeofenceManager(Context context, D360SharedPrefs prefs, GeofencingClient client, SensorService sensorService, Executor executor) {
        return new GeofenceSensor(context, client, prefs, sensorService, executor);
    }

    StateHolder createStateMachine(Context context) {
        return new AdtStateMachine(new AdtInactiveState(context));
    }

    /**
     * The receiver is given a StateHolder instead of building its own, so it works with whichever
     * StateHolder the caller passes in, such as one from createStateMachine.
     */
    AdtBroadcastReceiver createBroadcastReceiver(StateHolder stateHolder) {
        return new AdtBroadcastReceiver(stateHolder);
    }
}
