package com.android.devicecontrol.addons.domain.status.service.device;

/**
 * How the back end knows this device: its session, its profile and when it was first and last
 * seen online.
 */
public interface IDeviceIdentification {
    /** Hours between two online checks. */
    int getDeviceOnlineCheckInterval();

    String getDeviceOnlineLastTime();

    String getDeviceOnlineFirstTime();

    String getDeviceProfile();

    String getSession();
}
