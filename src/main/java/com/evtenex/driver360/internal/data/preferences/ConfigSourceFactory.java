/*
 * Dagger Factory building ConfigSourceImpl. get() pulls a D360SharedPrefs from the provider on
 * each call and returns a new instance every time, while newInstance builds one directly from
 * prefs it is given.
 */
package com.evtenex.driver360.internal.data.preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigSourceFactory implements Factory<ConfigSourceImpl> {

    private final Provider<D360SharedPrefs> prefsProvider;

    @Override
    public ConfigSourceImpl get() {
        return newInstance(prefsProvider.get());
    }

    public static ConfigSourceFactory create(Provider<D360SharedPrefs> prefsProvider) {
        return new ConfigSourceFactory(prefsProvider);
    }

    public static ConfigSourceImpl newInstance(D360SharedPrefs prefs) {
        return new ConfigSourceImpl(prefs);
    }

    public ConfigSourceFactory(Provider<D360SharedPrefs> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }
}
