/*
 * Single service facade over three collaborators. The ConfigSource answers sensor and app config
 * lookups. The PrefsStore holds user, bucket, reason, history, notification and Wi-Fi values. The
 * TrackingContextHolder holds the tracking context and debug flag. Most methods forward unchanged,
 * but a few setters first validate their argument and throw InvalidParameterException, an
 * unchecked exception, so rejected values never reach the store.
 */
package app.tracking;

import com.evtenex.driver360.D360Exception;
import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.D360TrackingContext;
import com.evtenex.driver360.adt.detection.start.model.WifiActivity;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.internal.data.preferences.ConfigSource;
import com.evtenex.driver360.internal.data.preferences.PrefsStore;
import com.evtenex.driver360.internal.notification.model.D360Notification;

import app.config.LogDestination;
import app.config.SdkConfig;
import app.session.TrackingContextHolder;
import app.util.StringUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class TrackingServiceImpl implements TrackingService {

    /**
     * Set once in the constructor, which TrackingServiceFactory.newInstance calls, and never
     * reassigned.
     */
    private final ConfigSource settings;
    private final PrefsStore preferences;
    private final TrackingContextHolder contextHolder;

    TrackingServiceImpl(
            ConfigSource settings,
            PrefsStore preferences,
            TrackingContextHolder contextHolder
    ) {
        this.settings = settings;
        this.preferences = preferences;
        this.contextHolder = contextHolder;
    }

    @Override
    public void clearTrackingContext() {
        // Clearing is the only way this service can leave the context null, because
        // setTrackingContext rejects null.
        contextHolder.clearTrackingContext();
    }

    @Override
    public D360TrackingContext getTrackingContext() {
        return contextHolder.getTrackingContext();
    }

    @Override
    public String getUserId() {
        return preferences.getUserId();
    }

    @Override
    public String getFileSuffix() {
        return preferences.getFileSuffix();
    }

    @Override
    public String getUbiS3Crash() {
        return preferences.getUbiS3Crash();
    }

    @Override
    public boolean isDebugMode() {
        return contextHolder.isDebugMode();
    }

    /**
     * Raw ArrayList passed straight through; this method makes no copy.
     */
    @Override
    public ArrayList getHistory() {
        return preferences.getHistory();
    }

    @Override
    public String getLbtKs() {
        return preferences.getLbtKs();
    }

    @Override
    public boolean isAutostartLbt() {
        return preferences.isAutostartLbt();
    }

    @Override
    public void setTrackingContext(D360TrackingContext trackingContext) {
        // Null is rejected before the holder is touched, so the previous context stays in place.
        if (trackingContext == null) {
            throw new InvalidParameterException("trackingContext cannot be null");
        }

        contextHolder.setTrackingContext(trackingContext);
    }

    @Override
    public void setUserId(String userId) {
        // Both null and "" are rejected; clearUserId is the way to remove a stored id.
        if (StringUtils.isNullOrEmpty(userId)) {
            throw new InvalidParameterException("userId cannot be null or empty");
        }

        preferences.setUserId(userId);
    }

    /**
     * Any D360Exception from the ConfigSource reaches the caller unchanged.
     */
    @Override
    public D360Config getSensorConfig(D360SensorType sensorType) throws D360Exception {
        return settings.getSensorConfig(sensorType);
    }

    @Override
    public String getDriveStartReason() {
        return preferences.getDriveStartReason();
    }

    @Override
    public String getAid() {
        return preferences.getAid();
    }

    /**
     * Forwards to the store without a check, which complements setUserId's refusal of empty ids.
     */
    @Override
    public void clearUserId() {
        preferences.clearUserId();
    }

    @Override
    public String getUbiS3Bucket() {
        return preferences.getUbiS3Bucket();
    }

    @Override
    public String getDriveEndReason() {
        return preferences.getDriveEndReason();
    }

    @Override
    public WifiActivity getRecentWifiActivity() {
        return preferences.getRecentWifiActivity();
    }

    @Override
    public String getLogKs() {
        return preferences.getLogKs();
    }

    /**
     * Unlike the id and bucket setters, this value and both drive reasons are forwarded without
     * any null or empty check.
     */
    @Override
    public void setFileSuffix(String fileSuffix) {
        preferences.setFileSuffix(fileSuffix);
    }

    @Override
    public void setDriveStartReason(String reason) {
        preferences.setDriveStartReason(reason);
    }

    @Override
    public void setUbiS3Bucket(String bucketName) {
        // An empty bucket name throws just like a null one, and the store is not written.
        if (StringUtils.isNullOrEmpty(bucketName)) {
            throw new InvalidParameterException("bucketName cannot be null or empty");
        }

        preferences.setUbiS3Bucket(bucketName);
    }

    @Override
    public void setUbiS3Crash(String crashBucketName) {
        // Same rule as the main bucket: a null or "" crash bucket name throws before the store is
        // written.
        if (StringUtils.isNullOrEmpty(crashBucketName)) {
            throw new InvalidParameterException("crash bucketName cannot be null or empty");
        }

        preferences.setUbiS3Crash(crashBucketName);
    }

    @Override
    public void setDriveEndReason(String reason) {
        preferences.setDriveEndReason(reason);
    }

    @Override
    public void setAid(String aid) {
        // The message calls the value accessId; an empty aid throws just like a null one.
        if (StringUtils.isNullOrEmpty(aid)) {
            throw new InvalidParameterException("accessId cannot be null or empty");
        }

        preferences.setAid(aid);
    }

    @Override
    public D360Notification getNotification(String key) {
        return preferences.getNotification(key);
    }

    @Override
    public void setAutostartLbt(boolean autostartLbt) {
        preferences.setAutostartLbt(autostartLbt);
    }

    /**
     * The ConfigSource supplies the config for the given log destination; as with sensor config,
     * D360Exception propagates.
     */
    @Override
    public SdkConfig getAppConfig(LogDestination destination) throws D360Exception {
        return settings.getAppConfig(destination);
    }

    @Override
    public void saveHistory(ArrayList history) {
        preferences.saveHistory(history);
    }

    @Override
    public void saveNotification(D360Notification notification) {
        // Null throws from the else branch, so nothing is saved.
        if (notification != null) {
            preferences.saveNotification(notification);
        } else {
            throw new InvalidParameterException("notification cannot be null");
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        contextHolder.setDebugMode(debugMode);
    }

    @Override
    public void saveRecentWifiActivity(WifiActivity recentWifiActivity) {
        // Null throws, so this method cannot be used to erase the stored activity.
        if (recentWifiActivity != null) {
            preferences.saveRecentWifiActivity(recentWifiActivity);
        } else {
            throw new InvalidParameterException("recentWifiActivity cannot be null");
        }
    }
}
