/*
 * Display, HDMI EDID and power-LED operations; HardwareDeviceImpl picks an implementation by
 * Android SDK level and forwards resolution and LED calls to it.
 */
package com.android.devicecontrol.hardware;

import java.util.List;

public interface IDroidlogic {
    void setDefaultResolution();

    List<String> getHdmiSupportList();

    void forceHdmiRgbColorspace(boolean flag);

    String getEdidProductName();

    String getEdidSerialNumber();

    String getEdidManufactureYear();

    String getEdidManufactureWeek();

    String getEdidManufacturerName();

    String getEdidProductCode();

    void controlPowerLed(boolean turnOn);
}
