package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Bluetooth part of the status, stored under PREF_BLUETOOTH after each scan.
 */
data class Bluetooth(
    @SerializedName("connection")
    var connection: Connection? = null,
    @SerializedName("devices")
    var devices: Devices? = null
)
