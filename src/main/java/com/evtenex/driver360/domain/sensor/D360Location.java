/*
 * Streams fused location fixes from Google Play services as D360LocationData. startStreaming
 * checks fine-location permission, builds the request from the D360LocationConfig, and registers
 * locationCallback on a private HandlerThread; each fix in a result is posted with its distance
 * from the previous fix. isStreaming is set only inside the completion listeners, so it changes
 * when the Play services task finishes, not when start or stop returns. stopStreaming removes the
 * callback and quits the handler thread, and the next start creates a fresh thread.
 */
package com.evtenex.driver360.domain.sensor;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.HandlerThread;
import android.os.Looper;

import com.evtenex.driver360.D360SensorType;
import com.evtenex.driver360.domain.config.D360Config;
import com.evtenex.driver360.domain.config.D360LocationConfig;
import com.evtenex.driver360.domain.data.D360LocationData;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;

import lifecycle.PermissionHelper;

import logging.Logger;

public class D360Location extends D360AbstractSensor {

    private final String workRequestTag = "D360LOCATION_WORK_REQUEST";
    private final FusedLocationProviderClient fusedLocationClient;
    /**
     * Built on the first start and reused afterwards, so its interval, fastest interval and
     * priority come from the config as it stood then.
     */
    private LocationRequest locationRequest;
    private HandlerThread handlerThread;
    /**
     * Previous fix used for distance; it is not cleared on stop, so the first fix after a restart
     * is measured from the last fix before the stop.
     */
    private Location lastLocation;

    public D360Location(Context context, D360Config config) {
        super(context, D360SensorType.LOCATION, config);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }


    private void createLocationRequestIfNeeded() {
        if (locationRequest == null) {

            // The config given to this sensor must be a D360LocationConfig, or this cast throws
            // ClassCastException.
            D360LocationConfig locationConfig = (D360LocationConfig) config;

            locationRequest = LocationRequest.create();
            locationRequest.setInterval(locationConfig.getInterval());
            locationRequest.setFastestInterval(locationConfig.getFastestInterval());
            locationRequest.setPriority(locationConfig.getPriority());
        }
    }


    private Looper getLooper() {
        // A quit thread is no longer alive, so after stopHandlers this starts a new thread instead
        // of returning a dead looper.
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("D360Location" + HandlerThread.class.getSimpleName());
            handlerThread.start();
        }

        return handlerThread.getLooper();
    }


    private void stopHandlers() {
        if (handlerThread != null && handlerThread.isAlive()) {
            // quitSafely lets messages already queued, such as a pending location callback, run
            // before the looper ends.
            Logger.info("%s sensor event handler thread quit safely result: %s", sensorType.getName(), handlerThread.quitSafely());
        }
    }


    private final OnCompleteListener<Void> startListener = task -> {
        if (task.isSuccessful()) {
            isStreaming = true;
        } else if (task.getException() != null) {
            Logger.error(task.getException(), "Exception starting location updates");
        } else {
            Logger.warn("Request for starting location updates failed. Task did not contain an exception.");
        }
    };


    private final OnCompleteListener<Void> stopListener = task -> {
        if (task.isSuccessful()) {
            isStreaming = false;
        } else if (task.getException() != null) {
            Logger.error(task.getException(), "Exception stopping location updates");
        } else {
            Logger.warn("Request for stopping location updates failed. Task did not contain an exception.");
        }
    };


    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                Logger.debug("locationResult is null");
                return;
            }
            for (Location location : locationResult.getLocations()) {
                // distanceTo gives metres, and the first fix has no predecessor so it reports 0.0.
                // For fixes A, B, C in one batch, B gets A-to-B and C gets B-to-C, because
                // lastLocation advances inside the loop.
                double distanceTraveled = (lastLocation != null) ? location.distanceTo(lastLocation) : 0.0;
                D360LocationData locationData = new D360LocationData(
                        location.getTime(),
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getAltitude(),
                        location.getBearing(),
                        location.getAccuracy(),
                        location.getSpeed(),
                        distanceTraveled);
                postData(locationData);
                lastLocation = location;
            }
        }
    };


    @Override
    public void startStreaming() {
        if (!isStreaming()) {
            // Without ACCESS_FINE_LOCATION no request is made and isStreaming stays false.
            if (PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                createLocationRequestIfNeeded();
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, getLooper()).addOnCompleteListener(startListener);
            } else {
                Logger.warn("Unable to start location updates. %s must be granted.", Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }


    @Override
    public void stopStreaming() {
        if (isStreaming()) {
            fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(stopListener);
            stopHandlers();
        }
    }

}
