package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Which device states lock the device, and every how many minutes the lock state is checked.
 */
data class Lock(
    @SerializedName("developerMode")
    var isDeveloperMode: Boolean = false,
    @SerializedName("usbDebug")
    var isUsbDebug: Boolean = false,
    @SerializedName("bootloaderUnlocked")
    var isBootloaderUnlocked: Boolean = false,
    @SerializedName("root")
    var isRoot: Boolean = false,
    @SerializedName("interval")
    var interval: Int = 0
)
