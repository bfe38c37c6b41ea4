package com.android.devicecontrol;

/**
 * Automatically generated file. DO NOT MODIFY.
 * @noinspection ALL
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.adm.devicecontrol";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "admDemoIntegrations";

    public static final int VERSION_CODE = 1406;

    public static final String VERSION_NAME = "2.0.80.9";

    public static final String SELF_PROVISION_KEY = null;

}
