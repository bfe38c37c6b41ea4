package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Bluetooth devices: paired ones, ones found in the last scan and their kinds joined by "|".
 */
data class Devices(
    @SerializedName("pairedDevices")
    var pairedDevices: Int = 0,
    @SerializedName("availableDevices")
    var availableDevices: Int = 0,
    @SerializedName("deviceTypes")
    var deviceTypes: String? = null
)
