/*
 * Seeds 100 stored drives, then wires a DriveHistoryManager to an AdtBroadcastReceiver and a
 * UbiDrivingListener whose session ID is fixed. A session start puts a new record in front and
 * drops the last one, keeping the count at 100. A session end saves the end reason and date, and
 * RIDE_UPLOADED marks the drive whose ID matches TRIP_ID without ".tar", upper-cased. IDs that
 * match nothing and intents without a TRIP_ID change nothing. A second manager given only the
 * preferences reads back the same history.
 */
package drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evtenex.driver360.adt.AdtStateMachine;
import com.evtenex.driver360.history.model.D360DriveHistoryRecord;
import com.evtenex.driver360.internal.data.preferences.D360SharedPrefs;

import java.util.ArrayList;
import java.util.Date;

import adt.state.AdtInactiveState;
import app.adt.AdtBroadcastReceiver;
import ubi.state.UbiDrivingListener;
import ubi.state.UbiInactiveState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DriveHistoryManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);

    private void send(String action, String tripId) {
        // sendBroadcastSync delivers on the calling thread before it returns, so no looper needs
        // idling; the trip ID extra is optional.
        Intent intent = new Intent("com.evtenex.driver360." + action);
        if (tripId != null) {
            intent.putExtra("TRIP_ID", tripId);
        }
        broadcasts.sendBroadcastSync(intent);
    }

    /**
     * IS_UPLOADED is 0 or 1, so the sum counts the uploaded drives.
     */
    private static int uploaded(JSONArray history) throws Exception {
        int count = 0;
        for (int i = 0; i < history.length(); i++) {
            count += history.getJSONObject(i).getInt("IS_UPLOADED");
        }
        return count;
    }

    @Test
    public void keepsNewestHundredDrivesAndMarksUploadsByTripId() throws Exception {
        D360SharedPrefs prefs = new D360SharedPrefs(context.getSharedPreferences("com.evtenex.nccsdk", Context.MODE_PRIVATE));
        ArrayList<D360DriveHistoryRecord> stored = new ArrayList<>();
        // IDs old-000 to old-099, zero-padded to three digits by %03d.
        for (int i = 0; i < 100; i++) {
            stored.add(new D360DriveHistoryRecord(String.format("old-%03d", i), new Date(), "StartMotion"));
        }
        prefs.saveHistory(stored);
        // Set before the session starts, so the new record takes "StartWifi" as its start reason.
        prefs.setDriveStartReason("StartWifi");

        // Joined as Driver360 joins it: the ADT receiver on local broadcasts, the UBI machine as source.
        AdtBroadcastReceiver receiver = new AdtBroadcastReceiver(new AdtStateMachine(new AdtInactiveState(context)));
        IntentFilter filter = new IntentFilter("com.evtenex.driver360.ACTION_SESSION_START");
        filter.addAction("com.evtenex.driver360.ACTION_SESSION_END");
        filter.addAction("com.evtenex.driver360.ACTION_RIDE_UPLOADED");
        broadcasts.registerReceiver(receiver, filter);
        UbiDrivingListener ubi = new UbiDrivingListener(new UbiInactiveState(context)) {
            @Override
            public String getSessionId() {
                return "trip-101";
            }
        };
        DriveHistoryManager history = new DriveHistoryManager(receiver, ubi, prefs);

        send("ACTION_SESSION_START", null);
        JSONArray json = history.toJsonArray();
        // Still 100, not 101: the new record went in front and old-099, last in the list, was
        // dropped.
        assertEquals(100, json.length());
        JSONObject newest = json.getJSONObject(0);
        assertEquals("TRIP-101", newest.getString("DRIVE_ID"));
        assertEquals("StartWifi", newest.getString("START_REASON"));
        // The end date stays "Unknown" until the session ends.
        assertEquals("Unknown", newest.getString("END_DATE"));
        // The new record is at index 0 and old-000 to old-098 follow at indexes 1 to 99.
        assertEquals("OLD-098", json.getJSONObject(99).getString("DRIVE_ID"));

        // Set before the session end, so the record takes this end reason.
        prefs.setDriveEndReason("StopLocationTimer");
        send("ACTION_SESSION_END", null);
        send("ACTION_RIDE_UPLOADED", "trip-101.tar");
        send("ACTION_RIDE_UPLOADED", "old-005.tar");
        // "other.tar" matches no drive, and the intent without a TRIP_ID is ignored.
        send("ACTION_RIDE_UPLOADED", "other.tar");
        send("ACTION_RIDE_UPLOADED", null);

        // Everything is persisted: a manager built from storage alone sees the same history.
        json = new DriveHistoryManager(null, null, prefs).toJsonArray();
        assertEquals(100, json.length());
        newest = json.getJSONObject(0);
        assertEquals("StopLocationTimer", newest.getString("END_REASON"));
        assertNotEquals("Unknown", newest.getString("END_DATE"));
        assertEquals(1, newest.getInt("IS_UPLOADED"));
        // old-005 sits at index 6, that is 5 + 1 for the new record in front.
        assertEquals("OLD-005", json.getJSONObject(6).getString("DRIVE_ID"));
        assertEquals(1, json.getJSONObject(6).getInt("IS_UPLOADED"));
        // Two uploads in all, trip-101 and old-005, confirm that the last two broadcasts marked
        // nothing.
        assertEquals(2, uploaded(json));
    }
}
