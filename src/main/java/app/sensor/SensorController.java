package app.sensor;

public interface SensorController
{
    /**
     * Implementations should tolerate repeated calls; SensorRecorder ignores start while started
     * and stop while stopped.
     */
    void start();
    void stop();
}
