/*
 * Box-lock status, default resolution and power LED operations, implemented by HardwareDeviceImpl.
 */
package com.android.devicecontrol.hardware;

public interface IHardwareDevice {

    int getBoxLockedStatus();

    void setBoxLockedStatus(int status);

    void setDefaultResolution();

    void controlPowerLed(boolean turnOn);
}
