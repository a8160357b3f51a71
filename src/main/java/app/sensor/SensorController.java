package app.sensor;

public interface SensorController
{
    /**
     * Implementations should tolerate repeated calls; SensorRecorder ignores start2 while started
     * and stop while stopped.
     */
    void start2();
    void stop();
}
