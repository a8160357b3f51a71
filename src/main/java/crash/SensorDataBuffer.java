/*
 * Base for sensor sample buffers whose add and clear requests are posted to a private
 * HandlerThread, so changes run one at a time in posting order. The thread starts in the
 * constructor. quitImmediately or quitSafely ends it, after which posted work no longer runs.
 */
package crash;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.evtenex.driver360.domain.data.D360AbstractSensorData;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

public abstract class SensorDataBuffer {
    private HandlerThread thread;
    public Collection buffer;
    public Handler handler;

    public SensorDataBuffer(Collection _buffer) {

        // A null argument gets a new LinkedList, which keeps insertion order; a given collection
        // is wrapped, not copied.
        if (_buffer == null)
            buffer = Collections.synchronizedCollection(new LinkedList());
        else
            synchronized (_buffer) { buffer = Collections.synchronizedCollection(_buffer); }
        startThread();
    }

    public void startThread() {
        // Every instance gets a thread with the same name.
        thread = new HandlerThread("f"
                + HandlerThread.class.getSimpleName());
            thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Clears all the sensor values from the buffer
     */
    public void clear() {
        if (handler != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    buffer.clear();
                }
            });
    }


    public void addData(final D360AbstractSensorData data) {
        if (data != null) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    buffer.add(data);
                }
            });

        }
    }

    /**
     * Stops the thread for the buffer.
     */
    public void quitImmediately() {
        // Queued adds and clears that have not yet run are discarded.
        if (thread != null && thread.isAlive()) {
            Log.d("UBIBuffer", String.format("immediately quitting handlerThread %s", thread.getName()));
            thread.quit();
            handler.getLooper().quit();
        }

    }

    /**
     * Messages already due still run before the looper stops; later posts are not processed.
     */
    public void quitSafely() {
        if (thread != null && thread.isAlive()) {
            Log.d("UBIBuffer", String.format("safely quitting handlerThread %s", thread.getName()));


            thread.quitSafely();
            handler.getLooper().quitSafely();
        }
    }
}
