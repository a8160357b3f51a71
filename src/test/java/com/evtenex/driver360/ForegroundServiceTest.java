/*
 * Builds the SDK and its ForegroundService, then sends the service start commands before and after
 * a custom monitoring notification is set. Each time it reads back the foreground notification.
 * The first notification uses the title from resources. A blank title is refused with
 * D360Exception. The valid notification appears after the next start command, under the asserted
 * id.
 */
package com.evtenex.driver360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;

import androidx.startup.InitializationProvider;

import com.evtenex.driver360.domain.sensor.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    /**
     * Notification text extras are CharSequences. A missing key gives null here instead of an
     * exception.
     */
    private static String extra(Notification notification, String key) {
        CharSequence value = notification.extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    @Test
    public void foregroundNotificationShowsMonitoringNotificationSet() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.evtenex.driver360.androidx-startup");
        Context context = RuntimeEnvironment.getApplication();
        Driver360Sdk sdk = Driver360.getSdk(context);
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create();

        // With no custom notification set, the service shows the default title.
        service.startCommand(0, 0);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(context.getString(R.string.defaultNotificationContentTitle), extra(shown, Notification.EXTRA_TITLE));

        // An empty title throws, which rejects blank text.
        assertThrows(D360Exception.class, () -> sdk.setMonitoringNotification(R.drawable.note_icon, "", "text"));
        sdk.setMonitoringNotification(R.drawable.note_icon, "Drive360", "Watching for drives");
        // The second start command uses start id 1, and the notification is read after it.
        service.startCommand(0, 1);
        shown = shadowOf(service.get()).getLastForegroundNotification();
        // The id is checked as well as the text.
        assertEquals(962011, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("Drive360", extra(shown, Notification.EXTRA_TITLE));
        assertEquals("Watching for drives", extra(shown, Notification.EXTRA_TEXT));
    }
}
