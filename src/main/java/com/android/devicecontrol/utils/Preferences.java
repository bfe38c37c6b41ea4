package com.android.devicecontrol.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.devicecontrol.DeviceControl;

/**
 * Handles all preference related operations
 */

public class Preferences {

    // Constants
    public static final String PREF_UPDATE_LOCK_API = "update_lock_api";
    public static final String PREF_HANDSHAKE_FROM_BOOT = "handshake_from_boot";
    public static final String PREF_LOCK_REASON = "lock_reason";
    public static final String PREF_DEVICE_PROFILE_MAINTENANCE = "device_profile_maintenance";
    public static final String PREF_PERMISSIONS = "permissions";
    public static final String PREF_ALLOW_BINDINGS = "allow_bindings";
    /**
     * Private, so the lock message is read and written only through setLockMessage and
     * getLockMessage.
     */
    private static final String PREF_LOCK_MESSAGE = "lock_message";


    /**
     * Set the msg sent for lock
     *
     * @param msg lock screen msg
     */
    public static void setLockMessage(String msg) {

        // apply returns before the value reaches disk, but reads made afterwards in this process
        // already see it.
        PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance()).edit()
                .putString(PREF_LOCK_MESSAGE, msg)
                .apply();
    }

    /**
     * @return the lock screen msg
     */
    public static String getLockMessage() {

        // Returns an empty string when no message has been saved; saving null removes the entry,
        // so that also yields an empty string.
        return PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance()).getString(PREF_LOCK_MESSAGE, "");
    }

    /**
     * Gets the integer preference
     *
     * @param key           key
     * @param defaultValue  default value of int
     * @return returns the int value from preference
     */
    public static int getIntPreference(String key, int defaultValue) {

        // Throws ClassCastException if the key was stored with a non-int type; the default applies
        // only when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance())
                .getInt(key, defaultValue);

    }

    /**
     * Saves an integer preference
     *
     * @param key       key
     * @param prefValue value
     */
    public static void saveIntPreference(String key, int prefValue) {

        PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance())
                .edit()
                .putInt(key, prefValue)
                .apply();

    }

    /**
     * Gets String Preference
     *
     * @param key             key
     * @param defaultValue    default value
     * @return string value
     */
    public static String getStringPreference(String key, String defaultValue) {

        return PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance())
                .getString(key, defaultValue);
    }

    /**
     * Save String Preference
     *
     * @param key   key
     * @param value value
     */
    public static void saveStringPreference(String key, String value) {

        // Uses commit, which writes to disk before returning, unlike the apply calls elsewhere
        // that update memory at once and write later; the success result is discarded.
        PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance()).edit().putString(key, value).commit();
    }

    /**
     * Gets Boolean Preference
     *
     * @param key            key
     * @param defaultBoolean value
     * @return boolean value
     */
    public static boolean getBooleanPreference(String key, boolean defaultBoolean) {

        return PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance()).getBoolean(key, defaultBoolean);
    }

    /**
     * Gets Boolean Preference
     *
     * @param context The current context
     * @param key     key
     * @param defaultBoolean value
     * @return boolean value
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultBoolean) {

        // Uses the caller's context instead of DeviceControl.getInstance(); the default
        // preferences file is chosen by that context's package.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultBoolean);
    }

    /**
     * Save Boolean Preferences
     *
     * @param key   key
     * @param value value
     */
    public static void saveBooleanPreference(String key, boolean value) {

        PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance()).edit().putBoolean(key, value).apply();
    }

    /**
     * Save long pref
     *
     * @param key   key value
     * @param value value of data
     */
    public static void saveLongPreference(String key, long value) {

        PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance()).edit().putLong(key, value).apply();
    }

    /**
     * Get long pref
     * @param key key
     * @param defaultValue default value
     * @return long pref
     */
    public static long getLongPreference(String key, long defaultValue) {

        return PreferenceManager.getDefaultSharedPreferences(DeviceControl.getInstance()).getLong(key, defaultValue);
    }
}
