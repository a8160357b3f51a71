/*
 * Keeps a newest-first list of drive history records, saved through PrefsStore, and updates it
 * from driving events delivered by an AdtBroadcastReceiver. The constructor registers the
 * anonymous listener and loads the saved history. A drive start adds a record keyed by the session
 * id from the StateHolder, a stop stamps the end date and reason on that record, and an upload
 * notice marks the matching record as uploaded. Each change saves the whole list.
 */
package drive;

import app.adt.AdtBroadcastReceiver;
import app.config.StateHolder;
import com.evtenex.driver360.D360DrivingEventListener;
import com.evtenex.driver360.history.model.D360DriveHistoryRecord;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

import com.evtenex.driver360.internal.data.preferences.PrefsStore;
import ubi.state.UbiDrivingListener;

public class DriveHistoryManager {
    private final String tag = DriveHistoryManager.class.getSimpleName();
    private final PrefsStore persistence;
    private final StateHolder source;
    private final AdtBroadcastReceiver receiver;
    private final ArrayList records;
    private D360DriveHistoryRecord currentRecord;

    private void attachListener(D360DrivingEventListener listener) {
        if (receiver != null) {
            receiver.registerListener(listener);
        }
    }

    private void addRecord(D360DriveHistoryRecord driveRecord) {
        if (records != null) {
            // The newest record goes to index 0. Once the list grows past 100, the entry at the
            // end, which is the oldest, is dropped, so at most 100 are kept: inserting into 100
            // entries gives 101, then the last one is removed.
            records.add(0, driveRecord);

            if(records.size() > 100){
                records.remove((records.size() -1));
            }

            persistence.saveHistory(records);
        }
    }

    private void startRecord(String tripId, String startReason) {
        // A null trip id starts no record, and currentRecord keeps pointing at the previous one.
        if (tripId != null) {
            Date now = new Date();
            currentRecord = new D360DriveHistoryRecord(tripId, now, startReason);
            addRecord(currentRecord);
        }
    }

    /**
     * Serialises the records in list order, newest first, and each element must be a
     * D360DriveHistoryRecord for the cast to succeed.
     */
    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (Object currentRec :
                records) {
            D360DriveHistoryRecord record = (D360DriveHistoryRecord) currentRec;
            jsonArray.put(record.jsonObject());
        }
        return jsonArray;
    }

    public DriveHistoryManager(AdtBroadcastReceiver receiver, StateHolder source, PrefsStore persistence) {
        this.receiver = receiver;
        this.source = source;
        this.persistence = persistence;

        // The listener field is initialised before the constructor body runs, so a non-null
        // listener is registered here.
        attachListener(listener);

        ArrayList historyRecords = persistence.getHistory();

        if (historyRecords == null) {
            records = new ArrayList<>();
        } else {
            records = new ArrayList<>(historyRecords);
        }
    }

    private void endRecord() {
        // The record is already in the list, so stamping it and saving the list persists the end.
        // currentRecord is not cleared, so a later stop without a new start restamps the same
        // record.
        if (currentRecord != null) {
            Date now = new Date();
            currentRecord.setEndDate(now);

            if (persistence != null && persistence.getDriveEndReason() != null) {
                currentRecord.setEndReason(persistence.getDriveEndReason());
            }

            persistence.saveHistory(records);
        }
    }

    private D360DrivingEventListener listener = new D360DrivingEventListener() {
        @Override
        public void onDrivingStart() {
            if (source != null) {
                // Casts the StateHolder to UbiDrivingListener, so the source passed in must
                // implement that interface or a ClassCastException is thrown.
                String tripId = ((UbiDrivingListener) source).getSessionId();
                String startReason = "";

                // The start reason falls back to an empty string when none is stored.
                if(persistence != null && persistence.getDriveStartReason() != null){
                    startReason = persistence.getDriveStartReason();
                }

                startRecord(tripId, startReason);
            }
        }

        @Override
        public void onDrivingStop() {
            endRecord();
        }

        @Override
        public void onRideUploaded(String packageId) {
            if (packageId == null) {
                return;
            }

            for (Object currentRec :
                    records) {
                D360DriveHistoryRecord record = (D360DriveHistoryRecord) currentRec;
                // Matching is by substring on the upper-cased package id. For example, "pkg-abc"
                // becomes "PKG-ABC", which matches a trip id of "ABC" but not "abc". Since the
                // list is newest first, the newest match is marked and the loop stops.
                packageId = packageId.toUpperCase();
                String id = record.getTripId();
                if (packageId.contains(id)) {
                    record.setIsUploaded(true);
                    persistence.saveHistory(records);
                    break;
                }
            }
        }
    };

}
