/*
 * Tracks whether the app is in the foreground through Lifecycle callbacks and forwards start,
 * foreground and background events to registered AppStateListener objects. A single shared
 * instance is created lazily, and callbacks only arrive once it observes a Lifecycle. The onResume
 * method notifies only on a background-to-foreground change, and onPause only on the reverse
 * change, so repeated callbacks produce no duplicate notifications. An exception thrown by one
 * listener is logged and does not stop the other listeners.
 */
package lifecycle;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public class AppLifecycleTracker implements DefaultLifecycleObserver {
    private static AppLifecycleTracker instance;

    /**
     * Starts false, so the first onResume counts as coming from the background and notifies the
     * listeners.
     */
    private boolean foreground = false;
    private boolean paused = true;

    private List listeners = new ArrayList();

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    public void addListener(AppStateListener listener){
        listeners.add(listener);
    }

    private final String tag = AppLifecycleTracker.class.getName();

    /**
     * Both entry points return the same lazily created instance.
     */
    public static AppLifecycleTracker getInstance(){
        if (instance == null){
            instance = createInstance();
        }
        return instance;
    }

    public static AppLifecycleTracker createInstance(){
        if (instance == null){
            instance = new AppLifecycleTracker();
        }
        return instance;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);

        paused = true;

        if(foreground){
            foreground = false;
            Log.d(tag, "App now in background");
            for (Object obj: listeners){
                AppStateListener listener = (AppStateListener)obj;
                try{
                    listener.onAppBackground();
                }
                catch (Exception e){
                    Log.e(tag, "Listener threw exception!", e);
                }
            }
        } else{
            Log.i(tag, "App still in foreground");
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);

        paused = false;

        boolean wasBackground = !foreground;
        foreground = true;
        Log.d(tag, "App now in foreground");

        if(wasBackground){
            if (listeners != null && listeners.size() > 0){
                // Foreground listeners are notified in reverse registration order, while
                // background and start listeners are notified in registration order.
                for(int i = listeners.size() - 1; i >= 0; i--){
                    try{
                        AppStateListener listener = (AppStateListener)listeners.get(i);
                        listener.onAppForeground();
                    }
                    catch (Exception e){
                        Log.e(tag, "Listener threw exception!", e);
                    }
                }
            }
        } else{
            Log.i(tag, "App still in foreground");
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        Log.d(tag, "App started");
        for (Object obj: listeners){
            AppStateListener listener = (AppStateListener)obj;
            try{
                listener.onAppStart();
            }
            catch (Exception e){
                Log.e(tag, "Listener threw exception!", e);
            }
        }
    }

    public interface AppStateListener{
        void onAppStart();

        void onAppForeground();

        void onAppBackground();
    }
}
