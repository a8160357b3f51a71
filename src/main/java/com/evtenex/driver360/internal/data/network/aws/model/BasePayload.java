/*
 * Base body for aws payloads. The constructor snapshots app and device identity from Driver360's
 * application context, the SDK version and DeviceInfo, along with the sandbox flag and user id it
 * is given. Every field but metadata is final and set only there, so the values reflect the moment
 * of construction. Subclasses such as LbtPayload add their own fields on top of these.
 */
package com.evtenex.driver360.internal.data.network.aws.model;

import com.evtenex.driver360.Driver360;

import java.util.Map;

import util.AppInfo;
import app.util.DeviceInfo;

@SuppressWarnings("unused")
public class BasePayload {

    /**
     * The only mutable field. It is null until setMetadata is called, and it holds the caller's
     * map by reference.
     */
    private Map<String, Object> metadata;

    private final String appVersion;
    private final String clientId;
    private final String os;
    private final String osVersion;
    private final String sdkVersion;
    private final boolean sandbox;
    private final String userId;
    private final String deviceId;
    private final String deviceModel;

    /**
     * Package-private, so only same-package subclasses can build one.
     */
    BasePayload(boolean sandbox, String userId) {
        this.clientId = AppInfo.getClientId(Driver360.getApplicationContext());
        this.appVersion = AppInfo.getAppVersion(Driver360.getApplicationContext());
        this.os = "A";
        this.osVersion = DeviceInfo.getOsVersion();
        this.sdkVersion = Driver360.getSdkVersion();
        this.deviceId = DeviceInfo.getInstallationId(Driver360.getApplicationContext());
        this.deviceModel = DeviceInfo.getDeviceModel();
        this.sandbox = sandbox;
        this.userId = userId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reports the sandbox flag under a different name.
     */
    public boolean isDebugMode() {
        return sandbox;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }
}
