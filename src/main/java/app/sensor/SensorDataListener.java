/*
 * Receives sensor updates from the Driver360 library, turns each one into a record with its
 * formatter and writes that record to its own archive writer. An IOException is logged and not
 * rethrown, so a failed write does not stop later callbacks. The writer is exposed so the owner
 * can close it when recording stops.
 */
package app.sensor;

import archive.ArchiveWriter;

import app.telemetry.SensorFormatter;

import com.evtenex.driver360.D360SensorListener;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.data.D360SensorData;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import logging.Logger;

/**
 * A sensor listener that manages the writing of D360SensorData to a file.
 */
public class SensorDataListener
       implements D360SensorListener
{
    private final ArchiveWriter writer;
    /**
     * Chosen per sensor type by the recorder, so each listener formats one kind of data.
     */
    private final SensorFormatter converter;

    /**
     * Creates a new listener for a sensor's data.
     */
    SensorDataListener(ArchiveWriter writer, SensorFormatter converter)
    {
        this.writer = writer;
        this.converter = converter;
    }

    public ArchiveWriter getWriter()
    {
        return this.writer;
    }

    @Override
    public void onDataChanged(D360SensorType sensorType, D360SensorData sensorData)
    {
        try
        {
            // Formatting runs on every callback, and the result goes straight to the writer.
            this.writer.write(this.converter.format(sensorData));
        }
        catch (IOException e)
        {
            // The log line gives the sensor name plus the file's execute, read and write flags, or
            // the words "file null" when the writer has no file.
            File file = this.writer.getFile();
            Logger.error(e,
                "Exception writing data for sensor %s; %s", sensorType.getName(),
                file != null ?
                    String.format(Locale.getDefault(), "x:%s r:%s w:%s",
                        file.canExecute(),
                        file.canRead(),
                        file.canWrite()) :
                    "file null");
        }
    }
}
