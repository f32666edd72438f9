package com.xb.topnews.config;

/**
 * How a process opens the shared preference file.
 */
public interface ISharedPreferences {

    /**
     * SINGLE_PROCESS keeps the values of one process; MULTI_PROCESS reads the values the app's
     * other processes wrote.
     */
    enum PreferencesType {
        SINGLE_PROCESS,
        /**
         * PreferencesManager opens the file with MODE_MULTI_PROCESS for this value.
         */
        MULTI_PROCESS
    }
}
