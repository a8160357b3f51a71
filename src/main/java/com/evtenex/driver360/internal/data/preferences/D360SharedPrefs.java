/*
 * Stores SDK state in Android SharedPreferences under fixed key strings. Plain values are kept as
 * strings or booleans, and objects such as wifi activity, notifications and drive history are kept
 * as Gson JSON. Every write opens its own editor and commits synchronously. Reads of missing keys
 * give null for strings and false for booleans, and each object getter turns that into a default,
 * a null or the Gson result.
 */
package com.evtenex.driver360.internal.data.preferences;

import android.content.SharedPreferences;

import com.evtenex.driver360.adt.detection.start.model.WifiActivity;
import com.evtenex.driver360.history.model.D360DriveHistoryRecord;
import com.evtenex.driver360.internal.notification.model.D360Notification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.util.StringUtils;

public class D360SharedPrefs implements PrefsStore {

    private final SharedPreferences prefs;
    private final Gson gson;

    /**
     * These key names are what is stored on disk; renaming one makes values saved under the old
     * name unreachable.
     */
    private final String userIdKey = "NCC_KEY_USER_ID";
    private final String recentWifiActivityKey = "NCC_KEY_RECENT_WIFI_ACTIVITY";
    private final String autostartLbtKey = "NCC_KEY_AUTOSTART_LBT";
    private final String aidKey = "NCC_KEY_AID";
    private final String lbtKsKey = "NCC_KEY_LBT_KS";
    private final String logKsKey = "NCC_KEY_LOG_KS";
    private final String ubiS3BucketKey = "NCC_KEY_UBI_S3B";
    private final String ubiS3CrashKey = "NCC_KEY_UBI_S3_CRASH";
    /**
     * Joined with a notification id, so each notification gets its own entry. For example, id 42
     * gives the key NCC_KEY_NOTIFICATION_42.
     */
    private final String notificationKeyPrefix = "NCC_KEY_NOTIFICATION_";
    private final String fileSuffixKey = "NCC_KEY_FILE_SUFFIX";
    private final String deleteTripFileKey = "NCC_KEY_DELETE_TRIP_FILE";
    private final String historyFileKey = "NCC_KEY_HISTORY_FILE";
    private final String frcMinDurationKey = "NCC_KEY_FRC_MIN_DURATION";
    private final String frcMinSpeedKey = "NCC_KEY_FRC_MIN_SPEED";
    private final String frcMinDistanceKey = "NCC_KEY_FRC_MIN_DISTANCE";
    private final String driveStartReasonKey = "NCC_KEY_DRIVE_START_REASON";
    private final String driveEndReasonKey = "NCC_KEY_DRIVE_END_REASON";

    public D360SharedPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
        this.gson = new Gson();
    }

    /**
     * The string getters and setters below each map one-to-one onto a key field.
     */
    @Override
    public String getLogKs() {
        return getString(logKsKey);
    }

    @Override
    public String getDriveStartReason() {
        return getString(driveStartReasonKey);
    }

    @Override
    public String getAid() {
        return getString(aidKey);
    }

    @Override
    public String getUserId() {
        return getString(userIdKey);
    }

    @Override
    public void clearUserId() {
        removeKey(userIdKey);
    }

    @Override
    public String getUbiS3Bucket() {
        return getString(ubiS3BucketKey);
    }

    @Override
    public String getDriveEndReason() {
        return getString(driveEndReasonKey);
    }

    @Override
    public WifiActivity getRecentWifiActivity() {
        String recentWifiActivity = getString(recentWifiActivityKey);

        // Missing or empty JSON gives a fresh default WifiActivity, so the empty case never
        // returns null.
        if (StringUtils.isEmpty(recentWifiActivity)) {
            return new WifiActivity();
        } else {
            return gson.fromJson(recentWifiActivity, WifiActivity.class);
        }
    }

    @Override
    public String getLbtKs() {
        return getString(lbtKsKey);
    }

    @Override
    public boolean isAutostartLbt() {
        return getBoolean(autostartLbtKey);
    }

    @Override
    public void setUserId(String userId) {
        putString(userIdKey, userId);
    }

    private SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * Missing keys read as false.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Missing keys read as null; the getters above rely on that to choose defaults.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }



    @Override
    public ArrayList<D360DriveHistoryRecord> getHistory() {
        // Uses a fresh Gson and a TypeToken so that the list elements come back as
        // D360DriveHistoryRecord. With no saved history, the JSON is null and Gson returns null.
        return new Gson().fromJson(prefs.getString(historyFileKey, null), new TypeToken<ArrayList<D360DriveHistoryRecord>>(){}.getType());
    }

    @Override
    public D360Notification getNotification(String notificationId) {
        String notification = getString(notificationKeyPrefix + notificationId);

        // Returns null when no entry is stored for this id, or when the stored entry is empty.
        if (StringUtils.isEmpty(notification)) {
            return null;
        }
        return gson.fromJson(notification, D360Notification.class);
    }

    @Override
    public void setFileSuffix(String fileSuffix) {
        putString(fileSuffixKey, fileSuffix);
    }

    @Override
    public void setDriveStartReason(String reason) {
        putString(driveStartReasonKey, reason);
    }

    @Override
    public void setUbiS3Bucket(String bucket) {
        putString(ubiS3BucketKey, bucket);
    }

    @Override
    public void setUbiS3Crash(String bucket) {
        putString(ubiS3CrashKey, bucket);
    }

    @Override
    public void setDriveEndReason(String reason) {
        putString(driveEndReasonKey, reason);
    }

    @Override
    public void setAutostartLbt(boolean autostartLbt) {
        // Writes only when the value changes. Because an absent key reads as false, setting false
        // on a fresh store writes nothing.
        if (isAutostartLbt() != autostartLbt) {
            putBoolean(autostartLbtKey, autostartLbt);
        }
    }

    @Override
    public void setAid(String aid) {
        putString(aidKey, aid);
    }


    public void removeKey(String key) {
        // commit() writes synchronously on the calling thread, and its boolean result is dropped.
        edit().remove(key).commit();
    }

    public void putBoolean(String key, boolean val) {
        edit().putBoolean(key, val).commit();
    }

    /**
     * In SharedPreferences, putting a null string acts like removing the key, so setUserId(null)
     * has the same effect as clearUserId.
     */
    public void putString(String key, String string) {
        edit().putString(key, string).commit();
    }

    @Override
    public String getFileSuffix() {
        return getString(fileSuffixKey);
    }

    @Override
    public String getUbiS3Crash() {
        return getString(ubiS3CrashKey);
    }

    @Override
    public void saveHistory(ArrayList<D360DriveHistoryRecord> historyRecords) {
        // Serialises the whole list and replaces any history saved before; nothing is merged.
        String result = new Gson().toJson(historyRecords);
        edit().putString(historyFileKey, result).commit();
    }

    @Override
    public void saveNotification(D360Notification notification) {
        String notificationString = gson.toJson(notification);
        // Overwrites any earlier notification that has the same id.
        edit().putString((notificationKeyPrefix + notification.getId()), notificationString).commit();
    }

    @Override
    public void saveRecentWifiActivity(WifiActivity recentWifiActivity) {
        String recentWifiActivityString = gson.toJson(recentWifiActivity);
        // Read back by getRecentWifiActivity.
        edit().putString(recentWifiActivityKey, recentWifiActivityString).commit();
    }
}
