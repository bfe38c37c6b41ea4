package com.android.devicecontrol.utils;

/**
 * Class containing all the general constants that are used frequently in code
 */
public class DeviceControlGeneralConstants {

    // Install apps intent
    public static final String EXTRA_APK_PATH = "com.android.devicecontrol.EXTRA_APK_PATH";
    /**
     * Some keys carry the package prefix and others do not; each must be used exactly as declared.
     */
    public static final String EXTRA_APK_URL = "EXTRA_APK_URL";
    /**
     * Matched by exact string, including the trailing digit; a literal without it names a
     * different extra.
     */
    public static final String EXTRA_PACKAGE_NAME = "com.android.devicecontrol.EXTRA_PACKAGE_NAME2";
    public static final String EXTRA_APK_UNINSTALL_PREVIOUS =
            "EXTRA_APK_UNINSTALL_PREVIOUS";
    public static final String EXTRA_CLEAR_DATA =
            "com.android.devicecontrol.EXTRA_CLEAR_DATA";
    public static final String INSTALL_OR_UPDATE_APPS = "INSTALL_OR_UPDATE_APPS";
    public static final String EXTRA_START_TIME = "EXTRA_START_TIME";
    /**
     * The value differs from the constant name; senders and receivers must both use this constant
     * rather than a literal built from the name.
     */
    public static final String EXTRA_END_TIME = "EXTRA_START_END_TIME";
    public static final String EXTRA_INTERVAL = "EXTRA_INTERVAL";
    /**
     * Holds the same string as EXTRA_INTERVAL, so both constants name one extra, and putting
     * either on an intent overwrites the other.
     */
    public static final String EXTRA_APPS_INTERVAL = "EXTRA_INTERVAL";
    public static final String EXTRA_APPS_TO_INSTALL = "EXTRA_APPS_TO_INSTALL";

    // Send Device Status Periodically
    public static final String SEND_DEVICE_STATUS_PERIODIC = "SEND_DEVICE_STATUS_PERIODIC";
    public static final String EXTRA_RECEIVED_NOTIFICATION = "EXTRA_RECEIVED_NOTIFICATION";

    // Start RA periodically
    public static final String EXTRA_SCHEDULE_PERIODIC_VERIFICATION = "EXTRA_SCHEDULE_PERIODIC_VERIFICATION";
    public static final String ACTION_START_RA = "START_RA";


    public static final String EXTRA_KEEP_OPEN = "EXTRA_KEEP_OPEN";

    // Preferences
    public static final String PREF_IS_NETWORK_SHOWING = "PREF_IS_NETWORK_SHOWING";

    public static final String CHANGE_LOCK_STATUS = "CHANGE_LOCK_STATUS";
    public static final String EXTRA_SEND_LOCK_STATUS = "EXTRA_SEND_LOCK_STATUS";

    public static final String EXTRA_IS_UPDATE_ONLY = "EXTRA_IS_UPDATE_ONLY";
    /**
     * Distinct from EXTRA_IS_UPDATE_ONLY; the two keys do not read each other's values.
     */
    public static final String EXTRA_UPDATE_ONLY = "EXTRA_UPDATE_ONLY";

    public static final String EXTRA_LOCK_REASON = "EXTRA_LOCK_REASON";

    public static final String LOCK_UNLOCK_DEVICE = "LOCK_UNLOCK_DEVICE";
    public static final String EXTRA_LOCK_UNLOCK = "EXTRA_LOCK_UNLOCK";

    public static final String EXTRA_M_START = "EXTRA_M_START";
    public static final String EXTRA_M_END = "EXTRA_M_END";

    public static final String EXTRA_IS_FROM_AIDL = "EXTRA_IS_FROM_AIDL";

    public static final String SELF_UPDATE = "SELF_UPDATE";
    public static final String ACTION_RECEIVED_INFO_STATUS = "ACTION_RECEIVED_INFO_STATUS";
    public static final String EXTRA_INFO = "EXTRA_INFO";

    public static final String PREF_SPEED_TEST_DATA = "PREF_SPEED_TEST_DATA";
    public static final String EXTRA_SPEED_CONFIGS = "EXTRA_SPEED_CONFIGS";
    public static final String PREF_SCHEDULE_CONFIGS = "PREF_SCHEDULE_CONFIGS";

    public static final String EXTRA_ACTIVATE_COUNTDOWN = "EXTRA_ACTIVATE_COUNTDOWN";

    /**
     * The value lacks the EXTRA_ prefix the name suggests.
     */
    public static final String EXTRA_JSON_RESPONSE = "JSON_RESPONSE";

    public static final String EXTRA_LOAD_FROM_PREF = "EXTRA_LOAD_FROM_PREF";

    public static final String PREF_APPEND_3APPS = "PREF_APPEND_3APPS";
    public static final String PACKAGE_INSTALLED_ACTION =
            "com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED";
    /**
     * Unlike the installed and finished actions, this one has no package prefix, so any receiver
     * filter must list this exact string.
     */
    public static final String PACKAGE_UNINSTALLED_ACTION =
            "SESSION_API_PACKAGE_UNINSTALLED";
    public static final String PACKAGE_FINISHED_ACTION =
            "com.android.devicecontrol.SESSION_API_PACKAGE_FINISHED";

    public static final String PREF_MEDIA_APP = "PREF_MEDIA_APP";

    public static final String PREF_SPEED_TEST_DATA1 = "PREF_SPEED_TEST_DATA1";

    public static final String EXTRA_IS_COMMAND = "com.android.devicecontrol.EXTRA_IS_COMMAND";
    public static final String PREF_EXECUTE_FROM_BOOT = "PREF_EXECUTE_FROM_BOOT";
    public static final String PREF_BOOT_TIME = "PREF_BOOT_TIME";
    public static final String PREF_BLUETOOTH = "PREF_BLUETOOTH";
    public static final String PREF_IP = "PREF_IP";
    public static final String PREF_INTERNET = "PREF_INTERNET";
    public static final String PREF_REMOTE_BATTERY = "PREF_REMOTE_BATTERY";
    public static final String PREF_IS_LOCK_IN_FRONT = "PREF_IS_LOCK_IN_FRONT";
}
