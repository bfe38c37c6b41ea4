package com.android.devicecontrol.addons;

/**
 * Build settings of the add-ons: a MAC address and a serial number fixed at build time, which then
 * win over what the device reports. This build fixes neither.
 */
public final class BuildConfig {

    public static final String MAC_ADDRESS = null;

    public static final String SERIAL_NUMBER = null;

}
