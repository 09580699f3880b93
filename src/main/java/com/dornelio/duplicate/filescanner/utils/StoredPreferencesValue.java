/*
 * Wraps one private SharedPreferences file in a process-wide singleton with typed getters and
 * setters keyed by the PREF_KEY constants. initializeInstance must run before getInstance, which
 * otherwise throws IllegalStateException; both are synchronized, so concurrent first calls create
 * a single instance. Getters return the supplied default when a key is absent, and setters write
 * through apply().
 */
package com.dornelio.duplicate.filescanner.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoredPreferencesValue {

    private static StoredPreferencesValue sInstance;

    private static final String PREF_NAME = "DUPLICATES_FINDER";
    public static String PREF_KEY_SDCARD = "pref_sdcard";
    public static String PREF_KEY_INTERNAL = "pref_internal";
    public static String PREF_KEY_RECOVERED = "pref_recovered";
    public static String PREF_KEY_DELETED = "pref_deleted";
    /**
     * Read by ScanScheduler as an int schedule type, so it must be stored with setIntValue; getInt
     * throws ClassCastException for a value stored under another type.
     */
    public static String PREF_KEY_SCHEDULE_SCAN = "pref_schedule_scan";
    public static String PREF_KEY_STORAGE_ACCESS = "pref_storage_access";
    public static String PREF_KEY_SDCARD_VALUE = "pref_sdcard_value";
    public static String PREF_KEY_INTERNAL_VALUE = "pref_internal_value";



    private final SharedPreferences mPref;

    private StoredPreferencesValue(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void initializeInstance(Context context) {
        // Later calls, whatever context they pass, keep the first instance and its preferences
        // handle.
        if (sInstance == null) {
            sInstance = new StoredPreferencesValue(context);
        }
    }

    public static synchronized StoredPreferencesValue getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(StoredPreferencesValue.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }


    public long getLong(String key, long defaultValue) {
        return mPref.getLong(key, defaultValue);
    }

    public int getIntValue(String key, int defaultValue) {
        return mPref.getInt(key, defaultValue);
    }
    public String getValue(String key, String defaultValue) {
        return mPref.getString(key, defaultValue);
    }
    public boolean getBooleanValue(String key, boolean defaultValue) {
        return mPref.getBoolean(key, defaultValue);
    }
    public void setIntValue(String key, int value) {
        // apply() returns before the write reaches disk, yet a read right after sees the new value
        // because the in-memory copy is updated first.
        mPref.edit().putInt(key, value).apply();
    }
    public void setBooleanValue(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }
    public void setLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public void setValue(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

}
