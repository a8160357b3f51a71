/*
 * Holds one drive's start and end dates, id, reasons, error message and upload flag, and turns
 * them into a JSONObject. The constructor sets the id, start date and start reason, and the
 * setters fill in the rest. jsonObject formats the dates, adds a readable duration from
 * duration(), and leaves out optional fields that are null.
 */
package com.evtenex.driver360.history.model;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class D360DriveHistoryRecord {
    /**
     * These are the key names under which jsonObject stores each value.
     */
    public static String startDateKey = "START_DATE";
    public static String endDateKey = "END_DATE";
    public static String driveIdKey = "DRIVE_ID";
    public static String durationKey = "DURATION";
    public static String errorKey = "ERROR_MESSAGE";
    public static String isUploadedKey = "IS_UPLOADED";
    public static String startReasonKey = "START_REASON";
    public static String endReasonKey = "END_REASON";

    private Date startDate;
    private Date endDate;
    private String tripId;
    private String errorMessage;
    private boolean isUploaded;
    private String startReason;
    private String endReason;

    public D360DriveHistoryRecord(String driveId, Date startDate, String startReason) {
        // driveId must be non-null because toUpperCase is called on it, and the id is stored
        // uppercased.
        this.tripId = driveId.toUpperCase();
        this.startDate = startDate;
        this.startReason = startReason;
    }

    public String getTripId() { return this.tripId; }

    public void setEndDate(Date endDate) { this.endDate = endDate; }

    public void setIsUploaded(boolean isUploaded) { this.isUploaded = isUploaded; }

    public void setErrorMessage(String message) { this.errorMessage = message; }

    public void setEndReason(String endReason) { this.endReason = endReason; }

    /**
     * Returns null when either date is missing or no unit is positive. This covers drives under
     * one second and an end date before the start: -5,000 ms gives seconds = -5, so no branch
     * matches.
     */
    private String duration() {
        if (this.endDate != null && this.startDate != null) {
            long totalDuration = this.endDate.getTime() - this.startDate.getTime();
            // Whole days lead when there are any, so 1 day 2 h shows as "1 day(s) 2 hour(s) 0
            // minute(s) and 0 second(s)". Example: 3,725,000 ms gives 1 h, 2 min, 5 s.
            long days = totalDuration/(1000 * 60 * 60 * 24);
            long hours = (totalDuration%(1000 * 60 * 60 * 24))/(1000 * 60 * 60);
            long minutes = ((totalDuration%(1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) /(1000 * 60);
            long seconds = (((totalDuration%(1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60)) /1000;

            try {
                if(days > 0) {
                    return String.format("%d day(s) %d hour(s) %d minute(s) and %d second(s)", days, hours, minutes, seconds);
                }
                else if(hours > 0) {
                    return String.format("%d hour(s) %d minute(s) and %d second(s)", hours, minutes, seconds);
                }
                else if (minutes > 0) {
                    return String.format("%d minute(s) and %d second(s)", minutes, seconds);

                } else if (seconds > 0) {
                    return String.format("%d second(s)", seconds);

                }
            } catch (java.lang.Exception ex) {
                Log.d("D360DriveHistoryRecord", ex.getLocalizedMessage());
            }
        }
        return null;
    }

    public JSONObject jsonObject() {
        JSONObject object = new JSONObject();
        String startDateString = "Unknown";
        String endDateString = "Unknown";
        // The pattern prints an abbreviated month, the day, the year, the literal word at, and a
        // 12-hour time with seconds and an AM/PM marker, using the device's default locale and
        // time zone; a missing date stays "Unknown".
        DateFormat format = new SimpleDateFormat("MMM d, yyyy 'at' h:mm:ss a");

        if(this.startDate != null) {
            startDateString = format.format(this.startDate);
        }

        if(this.endDate != null) {
            endDateString = format.format(this.endDate);
        }

        try {
            object.put(D360DriveHistoryRecord.startDateKey, startDateString);
            object.put(D360DriveHistoryRecord.endDateKey, endDateString);

            // DURATION is written only when duration() returns text.
            if (duration() != null) {
                object.put(D360DriveHistoryRecord.durationKey, duration());
            }

            object.put(D360DriveHistoryRecord.driveIdKey, this.tripId);
            // In org.json, putting a null value removes the key, so ERROR_MESSAGE appears only
            // after a non-null message has been set.
            object.put(D360DriveHistoryRecord.errorKey, this.errorMessage);
            // The upload flag is stored as 1 or 0 rather than as a JSON boolean.
            object.put(D360DriveHistoryRecord.isUploadedKey, this.isUploaded ? 1 : 0);

            if(this.startReason != null) {
                object.put(D360DriveHistoryRecord.startReasonKey, this.startReason);
            }

            if(this.endReason != null) {
                object.put(D360DriveHistoryRecord.endReasonKey, this.endReason);
            }

        } catch (JSONException ex) {
            // After a JSONException, the partly filled object is still returned.
            Log.e("D360DriveHistoryRecord", ex.getLocalizedMessage());
        }

        return object;
    }
}
