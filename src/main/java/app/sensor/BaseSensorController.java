package app.sensor;

import android.content.Context;

public abstract class BaseSensorController
       implements SensorController
{
    protected final Context context;

    /**
     * Set only by subclasses; start and stop in SensorRecorder use it so repeated calls do
     * nothing.
     */
    protected boolean started = false;

    protected BaseSensorController(Context context)
    {
        this.context = context;
    }

    public boolean isStarted()
    {
        return started;
    }
}
