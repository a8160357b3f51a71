/*
 * Records a fixed list of sensor types into one file per type, under baseDir/folderName. start
 * injects dependencies, creates the folder and, for each available type, builds a formatter and a
 * writer, wraps them in a SensorDataListener and subscribes it. stop unsubscribes every listener
 * in the map and then closes their writers. The started flag means each start or stop does its
 * work once per cycle. Every writer made by one instance shares a single FileHeader that carries
 * the user id.
 */
package app.sensor;

import android.content.Context;
import android.util.ArrayMap;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360ExceptionErrorCode;
import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.Driver360;

import app.archive.BufferedFileWriter;
import app.archive.FileHeader;
import app.archive.UnbufferedFileWriter;
import app.sensor2.SensorService;
import app.telemetry.AccelerometerFormatter;
import app.telemetry.BarometerFormatter;
import app.telemetry.BasicLocationFormatter;
import app.telemetry.BatteryFormatter;
import app.telemetry.GyroscopeFormatter;
import app.telemetry.LinearAccelerometerFormatter;
import app.telemetry.MagneticFieldFormatter;
import app.telemetry.MotionFormatter;
import app.telemetry.RotationVectorFormatter;
import app.telemetry.SensorFormatter;
import app.telemetry.UncalibratedGyroscopeFormatter;
import app.telemetry.UncalibratedMagneticFieldFormatter;
import app.tracking.TrackingService;

import archive.ArchiveWriter;

import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class SensorRecorder extends BaseSensorController {

    TrackingService userInfo;
    File baseDir;
    SensorService sensorManager;
    private final String tag = "d";
    private File sensorDir;
    private final D360SensorType[] sensorTypes;
    private Map sensorListeners;
    private final String folderName;

    /**
     * Built lazily on the first writer and never reset, so writers made by a later start reuse the
     * same header and user id.
     */
    private FileHeader header;

    /**
     * LOCATION, MOTION_ACTIVITY and BATTERY get an unbuffered writer and every other type gets a
     * buffered one. For example, GYROSCOPE gets a BufferedFileWriter on sensorDir/<its short
     * identifier>. This relies on start having set sensorDir and userInfo first.
     */
    private ArchiveWriter createWriter(D360SensorType aSensor)
            throws IOException {
        if (header == null) {
            header = new FileHeader();
            header.setUserId(userInfo.getUserId());
        }

        ArchiveWriter writer;
        switch (aSensor) {
            case LOCATION:
            case MOTION_ACTIVITY:
            case BATTERY:
                writer = new UnbufferedFileWriter(createDataFile(this.sensorDir.toString(), aSensor), header);
                break;
            default:
                writer = new BufferedFileWriter(createDataFile(this.sensorDir.toString(), aSensor), header);
                break;
        }
        return writer;
    }

    /**
     * Maps each of the eleven listed types to its formatter. Any other type throws a
     * D360Exception, which subscribeSensors logs before moving on to the next type.
     */
    private SensorFormatter createConverter(D360SensorType aSensor)
            throws D360Exception {
        switch (aSensor) {
            case LOCATION:
                return new BasicLocationFormatter();
            case MOTION_ACTIVITY:
                return new MotionFormatter();
            case BATTERY:
                return new BatteryFormatter();
            case ACCELEROMETER:
                return new AccelerometerFormatter();
            case LINEAR_ACCELEROMETER:
                return new LinearAccelerometerFormatter();
            case GYROSCOPE:
                return new GyroscopeFormatter();
            case GYROSCOPE_UNCALIBRATED:
                return new UncalibratedGyroscopeFormatter();
            case MAGNETIC_FIELD:
                return new MagneticFieldFormatter();
            case MAGNETIC_FIELD_UNCALIBRATED:
                return new UncalibratedMagneticFieldFormatter();
            case ROTATION_VECTOR:
                return new RotationVectorFormatter();
            case BAROMETER:
                return new BarometerFormatter();
            default:
                throw new D360Exception(this.tag, "Unknown sensor type '" + aSensor.getName() + "'",
                        D360ExceptionErrorCode.UNKNOWN_ERROR);
        }
    }

    /**
     * Only builds the File path and logs it; the file itself is not created here.
     */
    private File createDataFile(String sensorDirPath, D360SensorType aSensor) {
        File dataFile = new File(sensorDirPath + File.separator + aSensor.getShortIdentifier());
        Logger.info(aSensor.getName() + " data file: " + dataFile.getAbsolutePath());
        return dataFile;
    }
    @Override
    public void start() {
        if (!isStarted()) {

            // Injection must come before anything else, because baseDir, sensorManager and userInfo
            // are all null until it runs.
            Driver360.getComponent().inject(this);

            // baseDir is joined as a string, so the folder is named by baseDir's path followed by
            // folderName.
            this.sensorDir = new File(this.baseDir + File.separator + this.folderName);
            this.sensorDir.mkdirs();

            subscribeSensors(this.sensorTypes);

            // Set even when every subscription failed, so stop still runs and closes whatever
            // writers were opened.
            this.started = true;
        }
    }
    /**
     * Replaces any earlier map with a fresh one. Failures are handled per sensor: the outer catch
     * covers the availability check and the inner catch covers listener creation and subscription.
     * In both cases the loop carries on with the remaining types.
     */
    private void subscribeSensors(D360SensorType[] sensorTypes) {
        this.sensorListeners = new ArrayMap<>();

        // Loop through all of the sensor types.
        for (D360SensorType sensor : sensorTypes) {
            try {
                // Only subscribe if sensor is available.
                if (this.sensorManager.isAvailable(sensor)) {
                    // Subscribe to the sensor.
                    try {
                        // If this throws, nothing is added to the map for this sensor.
                        D360SensorListener listener = createListener(sensor);
                        // Added to the map before the subscribe, so stop closes its writer even
                        // when the subscribe fails.
                        this.sensorListeners.put(sensor, listener);
                        this.sensorManager.subscribe(sensor, listener, userInfo.getSensorConfig(sensor));
                    }
                    catch (D360Exception | IOException e) {
                        Logger.error(e,
                                "Exception subscribing to sensor %s", sensor.getName());
                    }
                } else {
                    // An unavailable type gets no listener and no data file.
                    Logger.debug("Sensor unavailable for UBI: %s", sensor.getName());
                }
            } catch (D360Exception e) {
                Logger.error(e,
                        "Exception checking sensor availability for sensor %s", sensor.getName());
            }
        }
    }
    @Override
    public void stop() {
        if (isStarted()) {
            shutdown();

            // The map is kept here; the next start replaces it.
            this.started = false;
        }
    }
    /**
     * No injection happens here, so baseDir, sensorManager and userInfo stay null until start.
     */
    public SensorRecorder(Context context, String folderName, D360SensorType[] sensorTypes) {
        super(context);
        this.folderName = folderName;
        this.sensorTypes = sensorTypes;
    }
    /**
     * Every listener built here is a SensorDataListener, and closeWriters depends on this when it
     * casts the map values.
     */
    private D360SensorListener createListener(D360SensorType sensor) throws D360Exception, IOException {
        // The converter comes first, so a type without one opens no file.
        SensorFormatter converter = createConverter(sensor);
        ArchiveWriter writer = createWriter(sensor);
        return new SensorDataListener(writer, converter);
    }
    /**
     * Each writer is closed on its own. A failed close is logged with the file path and the loop
     * moves on, so one bad file does not leave the others open.
     */
    private void closeWriters() {
        if (this.sensorListeners == null) {
            Logger.warn("Cannot close writers. sensorListeners is null");
        } else {
            Iterator it = this.sensorListeners.entrySet().iterator();
            ArchiveWriter archiveWriter;

            while (it.hasNext()) {
                Map.Entry<D360SensorType, SensorDataListener> entry =
                        (Map.Entry<D360SensorType, SensorDataListener>)it.next();

                SensorDataListener listener = entry.getValue();
                archiveWriter = listener.getWriter();

                // A null writer is logged at debug level and skipped.
                if (archiveWriter == null) {
                    Logger.debug(
                            "Attempt to close a null file writer for sensor %s", entry.getKey().getName());
                } else {
                    try {
                        listener.getWriter().close();
                    } catch (IOException e) {
                        Logger.error(e,
                                "Exception closing file writer for file %s", archiveWriter.getFile().getAbsolutePath());
                    }
                }
            }
        }
    }
    /**
     * Unsubscribing comes first so that no callback writes to a writer after it has been closed.
     */
    private void shutdown()
    {
        unsubscribeSensors();
        closeWriters();
    }
    /**
     * Each listener is unsubscribed with the sensor type it was stored under. A failure is logged
     * and the loop goes on, and the map is left intact so closeWriters still sees every entry.
     */
    private void unsubscribeSensors()
    {
        if (this.sensorListeners == null)
        {
            Logger.warn("Cannot unsubscribe sensors. sensorListeners is null");
        }
        else
        {
            Iterator<Map.Entry<D360SensorType, D360SensorListener>> it = this.sensorListeners.entrySet().iterator();

            while (it.hasNext())
            {
                Map.Entry<D360SensorType, D360SensorListener> entry = it.next();

                try
                {
                    this.sensorManager.unsubscribe(entry.getKey(), entry.getValue());
                }
                catch (D360Exception e)
                {
                    Logger.error(e,
                        "Exception unsubscribing to sensor %s", entry.getKey().getName());
                }
            }
        }
    }
}
