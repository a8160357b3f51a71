/*
 * Turns each batch of sensor readings into a JSON payload and saves it to a stream recorder. The
 * start and stop callbacks start and stop the injected timer, using the upload interval from the
 * Kinesis config. streamData serializes the list and wraps it with the user id, debug flag, sensor
 * short identifier and any tracking metadata. It then serializes the wrapper again with Gson and
 * saves it under the stream name for that sensor type.
 */
package app.stream2;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.internal.data.network.aws.model.BasePayload;
import com.evtenex.driver360.internal.data.network.aws.model.LbtPayload;
import com.evtenex.driver360.lbt.config.KinesisConfig;
import com.google.gson.Gson;

import java.util.List;

import app.util.StringUtils;

import org.json.JSONException;

import logging.Logger;
import app.config.LogDestination;
import app.lbt.LbtActionReceiver.LbtActionCallback;
import app.stream.StreamRecorder;
import app.timer.SensorJson;
import app.timer.Timer;
import app.tracking.TrackingService;

/**
 * Handles streaming and serializing sensor data
 */

public class SensorStreamer implements StreamSink, LbtActionCallback {

    private final StreamRecorder uploader;
    private final Timer timer;
    private final TrackingService config;
    private final Gson gson;

    /**
     * The switch has only a default branch, so every sensor type gets the same stream name from
     * config.getLbtKs().
     */
    private String streamNameFor(D360SensorType sensorType) {
        switch (sensorType) {
            default:
                return config.getLbtKs();
        }
    }

    @Override
    public void onStart() {
        try {
            // The config returned for the KINESIS destination is cast to KinesisConfig. If lookup
            // fails with D360Exception, the error is logged and the timer stays stopped, so
            // nothing is scheduled.
            KinesisConfig kinesisConfig = (KinesisConfig) config.getAppConfig(LogDestination.KINESIS);
            long uploadInterval = kinesisConfig.getUploadInterval();
            timer.start(uploadInterval);
        } catch (D360Exception e) {
            Logger.error(e, "Timer not started: %s", e.getMessage());
        }
    }

    @Override
    public void onStop() {
        timer.stop();
    }

    @Override
    public void streamData(D360SensorType sensorType, List sensorData) {
        // A null list returns early after a warning, before any serialization. An empty list is
        // serialized as "[]".
        if (sensorData == null) {
            Logger.warn("streamData() - sensorData is null for %s", sensorType.getName());
            return;
        }

        try {
            String sensorName = sensorType.getShortIdentifier();
            String jsonString = SensorJson.toJsonString(sensorData);
            BasePayload basePayload = new LbtPayload(config.getUserId(), config.isDebugMode(), sensorName, jsonString);

            // Metadata is attached only when a tracking context exists; otherwise the payload
            // carries none.
            if (config.getTrackingContext() != null) {
                basePayload.setMetadata(config.getTrackingContext().getData());
            }

            String data = gson.toJson(basePayload);
            String streamName = streamNameFor(sensorType);
            uploadPayload(data, streamName);
        } catch (JSONException e) {
            Logger.error(e, "Exception streaming data for %s: %s", sensorType.getName(), e.getMessage());
        }
    }

    private void uploadPayload(String data, String streamName) {
        // Blank serialized output is logged and dropped rather than saved as a record.
        if (StringUtils.isNullOrEmpty(data)) {
            Logger.warn("streamData() - data is null or empty");

        } else {
            uploader.saveRecord(data, streamName);
        }
    }

    // dagger
    SensorStreamer(StreamRecorder uploader, Timer timer, TrackingService config) {
        this.uploader = uploader;
        this.timer = timer;
        this.config = config;
        this.gson = new Gson();
    }

}
