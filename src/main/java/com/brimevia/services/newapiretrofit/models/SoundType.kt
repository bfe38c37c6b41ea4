package com.brimevia.services.newapiretrofit.models

/**
 * SoundType enum for audio output devices, by AudioDeviceInfo type.
 */
enum class SoundType(val type: Int, val value: String) {
    Unknown(0, "Unknown"),
    BuiltinEarpiece(1, "Built-in earpiece"),
    BuiltinSpeaker(2, "Built-in speaker"),
    WiredHeadset(3, "Wired headset"),
    WiredHeadphones(4, "Wired headphones"),
    LineAnalog(5, "Line analog"),
    LineDigital(6, "Line digital"),
    BluetoothSco(7, "Bluetooth SCO"),
    BluetoothA2dp(8, "Bluetooth A2DP"),
    Hdmi(9, "HDMI"),
    HdmiArc(10, "HDMI ARC"),
    UsbDevice(11, "USB device"),
    UsbAccessory(12, "USB accessory"),
    Dock(13, "Dock"),
    Fm(14, "FM"),
    Telephony(18, "Telephony"),
    AuxLine(19, "AUX line"),
    Ip(20, "IP"),
    Bus(21, "Bus"),
    UsbHeadset(22, "USB headset"),
    HearingAid(23, "Hearing aid"),
    BuiltinSpeakerSafe(24, "Built-in speaker safe"),
    RemoteSubmix(25, "Remote submix"),
    BleHeadset(26, "BLE headset"),
    BleSpeaker(27, "BLE speaker"),
    HdmiEarc(29, "HDMI eARC"),
    BleBroadcast(30, "BLE broadcast"),
    DockAnalog(31, "Dock analog");

    companion object {
        /**
         * Get SoundType by AudioDeviceInfo type; types not listed give Unknown.
         */
        @JvmStatic
        fun fromType(type: Int): SoundType {
            return values().firstOrNull { it.type == type } ?: Unknown
        }
    }
}
