/*
 * Times the collection window after a crash with two one-shot timers, each on its own
 * HandlerThread. The sensor timer fires 5 seconds after construction and the location timer after
 * 30. When a timer fires, or cancelCollection runs, the matching stop method marks its kind
 * stopped, quits its thread, drops pending callbacks and reports the shared collectedData map. The
 * stop flags make each report happen once, and onCollectionFinished follows only the location
 * report. CrashFileUploader names its tar with getEventName.
 */
package crash;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PostCrashCollector {
    private final String tag = "a";
    private final long crashTimeMillis;
    private final String eventName;
    /**
     * Handed unchanged to both data callbacks; this class never writes to it.
     */
    private Map collectedData;
    private HandlerThread locationThread;
    private Handler locationHandler;
    private HandlerThread dataThread;
    private Handler dataHandler;
    private PostCrashCallback callback;
    private boolean locationStopped;
    private boolean sensorStopped;
    private int restartCount;
    private HashMap crashBuffers;

    /**
     * Timers start here, so both windows count from construction, not from crashTimeMillis.
     */
    public PostCrashCollector(String eventName, long crashTimeMillis, HashMap crashBuffers, Map collectedData,
                       PostCrashCallback callback) {
        this.eventName = eventName;
        this.crashTimeMillis = crashTimeMillis;
        this.crashBuffers = crashBuffers;
        this.collectedData = collectedData;
        this.callback = callback;
        sensorStopped = false;
        locationStopped = false;
        restartCount = 0;
        startSensorTimer();
        startLocationTimer();
    }


    /**
     * Quits both threads and clears their queues without touching the stop flags or the callback.
     */
    private void cancelTimers() {
        Log.d(tag, "cancelHandlerThreads");
        if (dataThread != null) {
            dataThread.quit();
        }

        if (locationThread != null) {
            locationThread.quit();
        }

        if (dataHandler != null) {
            dataHandler.removeCallbacksAndMessages(null);
        }

        if (locationHandler != null) {
            locationHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startLocationTimer() {
        Log.d(tag, "collectPostCrashLocationData");
        locationThread = new HandlerThread(tag + HandlerThread.class.getSimpleName());
        locationThread.start();
        locationHandler = new Handler(locationThread.getLooper());
        //by calling stopLocationCollection, it quits locationThread
        locationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Logs seconds since the crash by integer division: 7500 ms elapsed logs 7.
                Log.d(tag, String.format("Location timer fired. Post crash duration: %d seconds", (new Date().getTime()
                        - crashTimeMillis) / 1000));
                stopLocationCollection();

            }
        }, 30000L);
    }

    private void startSensorTimer() {
        Log.d(tag, "collectPostCrashSensorData");
        dataThread = new HandlerThread(tag + HandlerThread.class.getSimpleName());
        dataThread.start();
        dataHandler = new Handler(dataThread.getLooper());
        //by calling stopSensorCollection, it quits dataThread
        dataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(tag, String.format("Sensor timer fired. Post crash duration: %d seconds", (new Date().getTime()
                        - crashTimeMillis) / 1000));
                stopSensorCollection();
            }
        }, 5000L);
    }

    private void stopLocationCollection() {
        Log.d(tag, "stopLocationCollection");
        if (locationStopped) {
            return;
        }

        // Set before the callbacks so that a second call, from cancelCollection or the timer,
        // returns at the check above.
        locationStopped = true;
        if (locationThread != null) {
            locationThread.quit();
        }

        if (locationHandler != null) {
            locationHandler.removeCallbacksAndMessages(null);
        }

        if (callback != null) {
            callback.onLocationDataReady(collectedData);
            callback.onCollectionFinished(this);
        }
    }

    /**
     * Guarded like stopLocationCollection, so onSensorDataReady runs once even when
     * cancelCollection follows the sensor timer; callback must not be null.
     */
    private void stopSensorCollection() {
        Log.d(tag, "stopSensorCollection");
        if (sensorStopped) {
            return;
        }

        sensorStopped = true;

        if (dataThread != null) {
            dataThread.quit();
        }

        if (dataHandler != null) {
            dataHandler.removeCallbacksAndMessages(null);
        }

        callback.onSensorDataReady(collectedData);
    }

    /**
     * Timers are cancelled first so neither can fire after this. Sensor results are reported
     * before location results, matching the timer order.
     */
    public void cancelCollection() {
        Log.d(tag, "Cancel crash event collection.");
        cancelTimers();
        stopSensorCollection();
        stopLocationCollection();
    }

    public HashMap getCrashBuffers() {
        return crashBuffers;
    }

    public String getEventName() {
        // Example: eventName crash and crashTimeMillis 12345 give CRASH_12345-acn; upper-casing
        // uses the device's default locale.
        return String.format("%s_%d-acn", eventName.toUpperCase(Locale.getDefault()), crashTimeMillis);
    }

    public boolean isLocationStopped() {
        return locationStopped;
    }

    public boolean isSensorStopped() {
        return sensorStopped;
    }

    /**
     * The stop flags are not reset, so a timer restarted after its kind has already stopped only
     * logs and returns when it fires.
     */
    public void restartTimers() {
        Log.d(tag, "Restarting post-crash sensor collection timers.");
        cancelTimers();
        startSensorTimer();
        startLocationTimer();
        restartCount++;
    }
}
