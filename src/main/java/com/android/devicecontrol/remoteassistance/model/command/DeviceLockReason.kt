package com.android.devicecontrol.remoteassistance.model.command

/** Why the device gets locked; [value] is what is stored and sent (lock_reason). */
enum class DeviceLockReason(val value: Int) {
    DEFAULT(0),
    BULK_ACTION(1),
    DEVELOPER_MODE_ENABLED(2),
    USB_DEBUG_ENABLED(3),
    BOOTLOADER_UNLOCKED(4),
    ROOTED(5),
    GRACE_PERIOD(6)
}
