/*
 * Watches linear acceleration for impacts and, when one reaches 4 g, freezes the recent readings
 * of each subscribed sensor into a PostCrashCollector, then writes that event's data to disk and
 * hands it to the uploader. start subscribes one rolling ExpiringSensorBuffer per available sensor
 * type, and subscribes this object as the linear-accelerometer listener. onDataChanged posts each
 * strong reading to a private handler thread. That thread either restarts the timers of a
 * still-collecting event, or snapshots the buffers into a new event and subscribes fresh ones. The
 * collector reports back through the PostCrashCallback methods, which unsubscribe its listeners
 * and, once it is finished, write, pack and upload its files.
 */
package crash;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.ArrayMap;
import android.util.Log;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360ExceptionErrorCode;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.domain.data.D360LinearAccelerometerData;
import com.evtenex.driver360.domain.data.D360SensorData;

import app.archive.FileHeader;
import app.archive.UnbufferedFileWriter;
import app.sensor.BaseSensorController;
import app.sensor2.SensorService;
import app.telemetry.AccelerometerFormatter;
import app.telemetry.BatteryFormatter;
import app.telemetry.FullLocationFormatter;
import app.telemetry.GyroscopeFormatter;
import app.telemetry.LinearAccelerometerFormatter;
import app.telemetry.MagneticFieldFormatter;
import app.telemetry.RotationVectorFormatter;
import app.telemetry.SensorFormatter;
import app.telemetry.SensorRecordFormatter;
import app.telemetry.UncalibratedGyroscopeFormatter;
import app.telemetry.UncalibratedMagneticFieldFormatter;
import app.tracking.TrackingService;
import app.upload.DefaultSessionUploader;
import archive.ArchiveWriter;
import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Acts both as the impact listener for linear acceleration and as the callback target of every
 * PostCrashCollector it creates; the started flag read through isStarted is inherited from
 * BaseSensorController.
 */
public class CrashMonitor extends BaseSensorController implements D360SensorListener, PostCrashCallback {

    private final String tag = "h";

    /**
     * Package-private so CrashMonitorInjector can assign it; this and the next three fields stay
     * null until start runs the injection, so no sensor, config or upload work may happen before
     * start.
     */
    TrackingService config;

    SensorService sensorManager;

    File crashDirectory;

    DefaultSessionUploader crashUploader;

    private final String sessionKey;
    /**
     * The sensor types subscribed on start and again after each new crash event.
     */
    private final D360SensorType[] sensorTypes;
    /**
     * Maps each sensor type to the buffer currently filling for it; createListener adds entries,
     * and createCrashEvent and stopCollection empty it.
     */
    private HashMap rollingBuffers;
    /**
     * Collectors in creation order; only the last one can absorb a further impact, and entries
     * leave when their collection finishes or on stop.
     */
    private ArrayList crashEvents;

    /**
     * Replaced by a new map on every subscribeCrashSensors call; it is null until start, a case
     * that unsubscribeSensorListeners checks for.
     */
    private Map sensorListeners;

    /**
     * Crash decisions and disk writes are posted here, so they run one at a time in posting order
     * on a single background thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * The bound is inclusive. For example, 39.2 m/s² divided by 9.80665 gives about 3.997, which
     * is not an impact, while exactly 4.0 is one.
     */
    private boolean exceedsThreshold(double eventMagnitude) {
        return (eventMagnitude >= 4.0);
    }

    /**
     * The retention argument is in whatever unit ExpiringSensorBuffer uses; location keeps 45 of
     * them and every other type keeps 2.
     */
    private ExpiringSensorBuffer createBuffer(D360SensorType key) {
        switch (key) {
            case LOCATION:
                return new ExpiringSensorBuffer(45L);
            default:
                return new ExpiringSensorBuffer(2L);
        }
    }

    /**
     * Types not listed return null, and writeSensorData then logs an error and writes no records
     * for that sensor.
     */
    private SensorRecordFormatter createMapper(D360SensorType key) {
        switch (key) {
            case LOCATION:
                return new FullLocationFormatter();
            case ACCELEROMETER:
                return new AccelerometerFormatter();
            case LINEAR_ACCELEROMETER:
                return new LinearAccelerometerFormatter();
            case ROTATION_VECTOR:
                return new RotationVectorFormatter();
            case GYROSCOPE:
                return new GyroscopeFormatter();
            case GYROSCOPE_UNCALIBRATED:
                return new UncalibratedGyroscopeFormatter();
            case MAGNETIC_FIELD:
                return new MagneticFieldFormatter();
            case MAGNETIC_FIELD_UNCALIBRATED:
                return new UncalibratedMagneticFieldFormatter();
            case BATTERY:
                return new BatteryFormatter();
            default:
                return null;
        }
    }

    /**
     * Also records the new buffer in rollingBuffers, replacing any earlier one for the same type,
     * so the next impact snapshots it; a null type throws before anything is stored.
     */
    private CrashSensorListener createListener(D360SensorType key) throws D360Exception {
        if (key == null) {
            throw new D360Exception(tag, "Null sensor type '", D360ExceptionErrorCode.UNKNOWN_ERROR);
        }

        ExpiringSensorBuffer buffer = createBuffer(key);
        if (buffer == null) {
            String message = "Null crash buffer '" + key.getName() + "'";
            throw new D360Exception(tag, message, D360ExceptionErrorCode.UNKNOWN_ERROR);
        }
        // save list of buffers
        rollingBuffers.put(key, buffer);
        return new CrashSensorListener(buffer);
    }

    /**
     * Only collectors whose location phase is still running are cancelled; the others are left to
     * finish on their own.
     */
    private void finalizeCrashEvents() {
        PostCrashCollector lastCrashEvent;

        for (Object crashEvent : crashEvents) {
            lastCrashEvent = (PostCrashCollector) crashEvent;

            // cancel events whose location collection is still running
            if (!lastCrashEvent.isLocationStopped()) {
                lastCrashEvent.cancelCollection();
            }
        }
    }

    /**
     * Clearing rollingBuffers here does not affect existing events, because each collector holds
     * its own copies of the buffers.
     */
    private void stopCollection() {
        stopCrashMonitoring();
        unsubscribeSensors();
        rollingBuffers.clear();
    }

    /**
     * A subscribe failure is rethrown as a new exception; start logs it and still marks the
     * monitor as started, with no impact detection.
     */
    private void startCrashMonitoring() throws D360Exception {
        try {
            D360SensorType sensorType = D360SensorType.LINEAR_ACCELEROMETER;
            sensorManager.subscribe(sensorType, this, config.getSensorConfig(sensorType));
            Log.d(tag, "Monitoring for crash event");
        }
        catch (D360Exception ex) {
            // The cause's message is carried on, so callers can tell why the trigger failed.
            throw
                new D360Exception(
                    tag,
                    "Config error for crash sensor: " + ex.getMessage(),
                    D360ExceptionErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * A failure is only logged, so stop continues with the per-sensor listeners.
     */
    private void stopCrashMonitoring() {
        try {
            sensorManager.unsubscribe(D360SensorType.LINEAR_ACCELEROMETER, this);
            Log.d(tag, "stopping crash event monitoring");
        }
        catch (D360Exception ex) {
            Logger.error(ex, "Exception unsubscribing to crash event sensor");
        }
    }

    private void unsubscribeSensors() {
        unsubscribeSensorListeners();
    }

    /**
     * An unsubscribe failure skips releaseBuffer for that entry only, and the loop moves on to the
     * remaining sensors.
     */
    private void unsubscribeSensorListeners() {
        if (sensorListeners == null) {
            Logger.warn("Cannot unsubscribe sensors. sensorListeners is null");
        } else {
            for (Map.Entry<D360SensorType, D360SensorListener> entry
                    : (Set<Map.Entry<D360SensorType, D360SensorListener>>) sensorListeners.entrySet()) {
                try {
                    CrashSensorListener listener = (CrashSensorListener) entry.getValue();
                    sensorManager.unsubscribe(entry.getKey(), listener);
                    listener.releaseBuffer();
                } catch (D360Exception ex) {
                    Logger.error(ex, "Exception unsubscribing to sensor %s", entry.getKey().getName());
                }
            }
        }
    }

    // acceleration magnitude in units of standard gravity
    private double computeGForce(D360LinearAccelerometerData linearAccelerometerData) {
        // For example, x=30, y=40 and z=0 give sqrt(2500)=50 m/s², and 50/9.80665 is about 5.10 g,
        // which passes the threshold.
        return Math.sqrt(
                Math.pow(linearAccelerometerData.getX(), 2.0) +
                        Math.pow(linearAccelerometerData.getY(), 2.0) +
                        Math.pow(linearAccelerometerData.getZ(), 2.0)) /
                SensorManager.STANDARD_GRAVITY;
    }

    /**
     * The old listeners stay subscribed and go to the new collector, which later returns them
     * through onSensorDataReady and onLocationDataReady to be unsubscribed.
     */
    private void createCrashEvent(D360LinearAccelerometerData linearAccelerometerData) {
        // snapshot the rolling data buffers into a new map for this crash event
        HashMap newCrashBuffers = new HashMap();

        // as soon as a crash event has been detected, disable rolling data
        for(Iterator it = rollingBuffers.entrySet().iterator(); it.hasNext();) {
            Map.Entry pair = (Map.Entry) it.next();
            ExpiringSensorBuffer buffer = (ExpiringSensorBuffer) pair.getValue();
            buffer.disable();
            Log.d(tag, String.format("stop rolling data for buffer: %s", pair.getKey()));

            // create a copy of the rolling buffer
            ExpiringSensorBuffer newBuffer = new ExpiringSensorBuffer(buffer);
            // Copies are keyed by sensor type, the same way as rollingBuffers, so writeCrashToDisk
            // can pick a file and formatter for each one.
            newCrashBuffers.put(pair.getKey(), newBuffer);
        }

        // Copied because sensorListeners is cleared below; without the copy the collector would
        // lose the listeners it must hand back for unsubscribing.
        Map newSensorListeners = new ArrayMap();
        for(Iterator it = sensorListeners.entrySet().iterator(); it.hasNext();) {
            Map.Entry pair = (Map.Entry) it.next();
            newSensorListeners.put(pair.getKey(), pair.getValue());
        }


        // The impact's timestamp marks the event, and this monitor is passed in as the callback
        // that receives its completion signals.
        PostCrashCollector crashEvent =
            new PostCrashCollector(
                sessionKey,
                linearAccelerometerData.getTimestamp(),
                newCrashBuffers,
                newSensorListeners,
                this);
        crashEvents.add(crashEvent);
        Log.d(tag, String.format("Crash event created: %s", crashEvent.getEventName()));

        // Clearing before resubscribing means the next impact snapshots only the fresh buffers
        // that createListener adds during subscribeCrashSensors.
        rollingBuffers.clear();
        sensorListeners.clear();
        subscribeCrashSensors(sensorTypes);
        Log.d(tag, "Created new rolling buffers...");
    }

    @Override
    public void onDataChanged(D360SensorType sensorType, final D360SensorData data) {
        // Other sensor types reach their own CrashSensorListener; only the impact stream arrives
        // here.
        if (sensorType != D360SensorType.LINEAR_ACCELEROMETER)
            return;

        double gForce = computeGForce((D360LinearAccelerometerData)data);
        if (exceedsThreshold(gForce)) {
            Log.d(tag, String.format("crash magnitude %f", gForce));

            // The decision is made on the handler thread under this monitor's lock, which stop also
            // holds, so crashEvents and the buffer swap never change under it; once stopped, a
            // queued impact is dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (CrashMonitor.this) {
                        if (!isStarted()) {
                            return;
                        }
                        // Two impacts while the last event's sensor phase is still running give
                        // one event with restarted timers. An impact after that phase ends, or
                        // with no events, starts a new event.
                        if (crashEvents.size() > 0) {
                            final PostCrashCollector lastCrashEvent = (PostCrashCollector) crashEvents.get(crashEvents.size() - 1);
                            if (lastCrashEvent != null && !lastCrashEvent.isSensorStopped()) {
                                lastCrashEvent.restartTimers();
                            }
                            else {
                                createCrashEvent((D360LinearAccelerometerData) data);
                            }
                        } else {
                            createCrashEvent((D360LinearAccelerometerData) data);
                        }
                    }
                }
            });
        }
    }

    /**
     * Each sensor type gets its own file, named by its short identifier, inside the event
     * directory; the file header carries the user id.
     */
    private ArchiveWriter createCrashWriter(D360SensorType sensorType, Path directoryPath) throws IOException {
        FileHeader header = new FileHeader();
        header.setUserId(config.getUserId());
        File destFile = getCrashDataFile(directoryPath.toString(), sensorType);
        return new UnbufferedFileWriter(destFile, header);
    }

    /**
     * IOExceptions are logged and not rethrown, so one failing sensor does not stop
     * writeCrashToDisk from writing the rest.
     */
    private void writeSensorData(D360SensorType sensorType, ExpiringSensorBuffer buffer, Path directoryPath) {
        try {
            ArchiveWriter writer = createCrashWriter(sensorType, directoryPath);
            try {
                SensorFormatter mapper = createMapper(sensorType);
                if (mapper == null) {
                    Log.e(tag, String.format("Unable to find mapper for sensor type %s", sensorType.getName()));
                    return;
                }

                // The buffer's raw collection is cast; every element must be sensor data that the
                // chosen formatter accepts.
                for (D360SensorData sensorData : (Collection<D360SensorData>) buffer.buffer) {
                    writer.write(mapper.format(sensorData));
                }
            } finally {
                // Closed on every way out, a missing mapper or a failed write included.
                writer.close();
            }

        } catch (IOException exc) {
            Log.e(tag, exc.getLocalizedMessage());
        }
    }

    // concatenates the per-sensor files into the single "F" file and deletes them
    private void packCrashFiles(File file) throws IOException {
        // Only children named A, Q, M or R are appended, in listFiles order, which is not
        // specified; any other file stays in the directory.
        String archivePath = file.toString() + File.separator + "F";

        try (OutputStream out = Files.newOutputStream(Paths.get(archivePath), StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.getName().equals("A") ||
                            child.getName().equals("Q") ||
                            child.getName().equals("M") ||
                            child.getName().equals("R")) {
                        Files.copy(Paths.get(child.getAbsolutePath()), out);
                        child.delete();
                    }
                }
            }
        }
    }

    /**
     * The file path is the parent path, a separator, then the sensor's short identifier.
     */
    private File getCrashDataFile(String parentPath, D360SensorType sensorType) {
        File file = new File(parentPath + File.separator + sensorType.getShortIdentifier());
        Log.d(tag, String.format("%s crash data file: %s", sensorType.getName(), file.getAbsolutePath()));
        return file;
    }

    /**
     * createDirectories succeeds when the directory already exists. A failure to create the
     * directory or to pack the files is logged, and the method then returns without rethrowing.
     */
    private void writeCrashToDisk(Path crashDirectoryPath, PostCrashCollector crashEvent) {
        Log.d(tag, String.format("Start writing crash to disk %s...", crashEvent.getEventName()));
        try {
            Files.createDirectories(crashDirectoryPath);

            Log.d(tag, String.format("directoryPath %s", crashDirectoryPath.toString()));
            Iterator it = crashEvent.getCrashBuffers().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                writeSensorData((D360SensorType) pair.getKey(), (ExpiringSensorBuffer) pair.getValue(), crashDirectoryPath.toAbsolutePath());
            }

            packCrashFiles(crashDirectoryPath.toFile());
            Log.d(tag, String.format("End writing crash to disk(%s)...", crashEvent.getEventName()));
        }
        catch (IOException exc) {
            Log.e(tag, exc.getLocalizedMessage());
        }
    }

    /**
     * The handler thread starts here, so every instance owns a running background thread even
     * before start is called.
     */
    public CrashMonitor(Context context, String sessionKey, D360SensorType[] sensorTypes) {
        super(context);
        this.sessionKey = sessionKey;
        this.sensorTypes = sensorTypes;
        rollingBuffers = new HashMap(7);
        crashEvents = new ArrayList();

        handlerThread = new HandlerThread(this.tag + HandlerThread.class.getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    // callback for handling complete crash event data collection
    @Override
    public void onCollectionFinished(final PostCrashCollector crashEvent) {

        Log.d(tag, "crashEventComplete received");

        handler.post(new Runnable() {
            @Override
            public void run() {
                // write crash data to disk
                Path crashDirectoryPath = Paths.get(String.format("%s", crashDirectory + File.separator + crashEvent.getEventName()));
                writeCrashToDisk(crashDirectoryPath, crashEvent);

                // Upload is requested even if writing logged an error.
                crashUploader.uploadCrashFiles(crashDirectoryPath, crashEvent);

                // cleanup
                synchronized (CrashMonitor.this) {
                    crashEvents.remove(crashEvent);
                }
            }
        });
    }

    @Override
    public void onLocationDataReady(Map sensors) {
        Log.d(tag, "locationCrashCollectionComplete received");

        for (Iterator it = sensors.entrySet().iterator(); it.hasNext();) {
            Map.Entry<D360SensorType, D360SensorListener> entry = (Map.Entry)it.next();

            D360SensorType sensorType = entry.getKey();
            if (sensorType == D360SensorType.LOCATION) {
                CrashSensorListener crashSensorListener = (CrashSensorListener)entry.getValue();
                try {
                    sensorManager.unsubscribe(entry.getKey(), crashSensorListener);
                } catch (D360Exception ex) {
                    Logger.error(ex, "Exception unsubscribing to sensor %s", entry.getKey().getName());
                }
                crashSensorListener.abortBuffer();
            }
        }

        sensors.clear();
    }

    // callback for handling sensor collection (minus GPS) is complete
    @Override
    public void onSensorDataReady(Map sensors) {
        Log.d(tag, "sensorCrashCollectionComplete received");

        for (Iterator it = sensors.entrySet().iterator(); it.hasNext();) {
            Map.Entry<D360SensorType, D360SensorListener> entry = (Map.Entry)it.next();

            D360SensorType sensorType = entry.getKey();
            if (sensorType == D360SensorType.LOCATION) {
                continue;
            }

            CrashSensorListener crashSensorListener = (CrashSensorListener)entry.getValue();
            try {
                sensorManager.unsubscribe(entry.getKey(), crashSensorListener);
            } catch (D360Exception ex) {
                Logger.error(ex, "Exception unsubscribing to sensor %s", entry.getKey().getName());
            }
            crashSensorListener.abortBuffer();
        }
    }

    /**
     * Both the availability check and the subscription can fail; each failure is logged, and that
     * type then gets no entry in sensorListeners.
     */
    private void createListenerIfAvailable(D360SensorType sensorType) {
        try {
            if (sensorManager.isAvailable(sensorType)) {
                try {
                    CrashSensorListener sensorListener = createListener(sensorType);

                    sensorManager.subscribe(sensorType, sensorListener, config.getSensorConfig(sensorType));
                    sensorListeners.put(sensorType, sensorListener);
                } catch (D360Exception ex) {
                    Logger.error(ex, "Exception subscribing to crash sensor %s", sensorType.getName());
                }
            } else {
                Logger.debug("Crash sensor unavailable for UBI: %s", sensorType.getName());
            }
        } catch (D360Exception ex) {
            Logger.error(ex, "Exception checking crash sensor availability for sensor %s", sensorType.getName());
        }
    }

    /**
     * Assigns a new map instead of clearing the old one, so a map already handed to a collector is
     * not touched.
     */
    private void subscribeCrashSensors(D360SensorType[] crashSensors) {
        sensorListeners = new ArrayMap();
        for (D360SensorType sensorType : crashSensors) {
           createListenerIfAvailable(sensorType);
        }
    }

    @Override
    public synchronized void start() {
        Log.d(tag, "Starting crash data collection");
        Driver360.getComponent().inject(this);
        if (isStarted()) {
            return;
        }
        subscribeCrashSensors(sensorTypes);
        try {
            startCrashMonitoring();
        } catch (D360Exception ex) {
            Logger.error(ex, "Failed to start crash event monitoring");
        }

        started = true;
    }

    @Override
    public synchronized void stop() {
        Log.d(tag, "Stopping crash data collection");
        if (!isStarted()) {
            return;
        }
        stopCollection();

        if (crashEvents.size() > 0) {
            // Events still collecting location are cancelled, which finishes each one through
            // onCollectionFinished (written and uploaded once).
            finalizeCrashEvents();

            // get the last crash event
            PostCrashCollector lastCrashEvent = (PostCrashCollector) crashEvents.get(crashEvents.size() - 1);
            if (lastCrashEvent == null) {
                Log.e(tag, "last crash event was null, no upload");
            } else {
                // Only the most recent event is dropped from the list here; earlier ones stay
                // until their onCollectionFinished runs.
                crashEvents.remove(lastCrashEvent);
            }
        }

        started = false;

        // quitSafely lets messages that are already due run, then stops the loop; the handler is
        // not recreated here.
        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quitSafely();
            handler.getLooper().quitSafely();
        }
    }

}
