/*
 * Implements Dagger's MembersInjector for D360Wifi. injectMembers takes a TrackingService from the
 * Provider on each call and assigns it to dataManager through the static injectDataManager, which
 * can also be called on its own.
 */
package com.evtenex.driver360.domain.sensor;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.tracking.TrackingService;

public final class D360Wifi_MembersInjector implements MembersInjector<D360Wifi> {
    private final Provider<TrackingService> dataManagerProvider;

    public D360Wifi_MembersInjector(Provider<TrackingService> dataManagerProvider) {
        this.dataManagerProvider = dataManagerProvider;
    }

    public static MembersInjector<D360Wifi> create(Provider<TrackingService> dataManagerProvider) {
        return new D360Wifi_MembersInjector(dataManagerProvider);
    }


    public static void injectDataManager(D360Wifi instance, TrackingService dataManager) {
        instance.dataManager = dataManager;
    }


    @Override
    public void injectMembers(D360Wifi instance) {
        injectDataManager(instance, dataManagerProvider.get());
    }
}
