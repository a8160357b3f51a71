/*
 * Persistence contract for SDK state, read and written one value at a time: user id, aid, S3
 * bucket values, drive reasons, file suffix, notifications, drive history, wifi activity and the
 * autostart flag.
 */
package com.evtenex.driver360.internal.data.preferences;

import com.evtenex.driver360.adt.detection.start.model.WifiActivity;
import com.evtenex.driver360.history.model.D360DriveHistoryRecord;
import com.evtenex.driver360.internal.notification.model.D360Notification;

import java.util.ArrayList;

public interface PrefsStore {

    void setAutostartLbt(boolean autostartLbt);

    boolean isAutostartLbt();

    void setUserId(String userId);

    String getUserId();

    /**
     * Separate from setUserId; it removes the stored id.
     */
    void clearUserId();

    void setUbiS3Bucket(String bucket);

    void setUbiS3Crash(String bucket);

    void setDriveStartReason(String reason);

    void setDriveEndReason(String reason);

    void saveNotification(D360Notification d360Notification);

    D360Notification getNotification(String notificationId);

    void saveHistory(ArrayList<D360DriveHistoryRecord> history);

    void saveRecentWifiActivity(WifiActivity wifiActivity);

    WifiActivity getRecentWifiActivity();

    void setFileSuffix(String fileSuffix);

    String getLogKs();

    String getFileSuffix();

    String getUbiS3Bucket();

    String getUbiS3Crash();

    String getLbtKs();

    String getDriveStartReason();

    String getDriveEndReason();

    /**
     * Raw ArrayList here, while saveHistory takes ArrayList<D360DriveHistoryRecord>;
     * D360SharedPrefs narrows the return type to that typed list.
     */
    ArrayList getHistory();

    void setAid(String apigeeAid);

    String getAid();

}
