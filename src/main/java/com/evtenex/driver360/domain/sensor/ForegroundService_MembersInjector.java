/*
 * A static helper that assigns a TrackingService directly to a ForegroundService's dataManager
 * field.
 */
package com.evtenex.driver360.domain.sensor;

import dagger.MembersInjector;

import app.tracking.TrackingService;

public abstract class ForegroundService_MembersInjector implements MembersInjector {

    public static void injectDataManager(ForegroundService instance, TrackingService dataManager) {
        instance.dataManager = dataManager;
    }
}
