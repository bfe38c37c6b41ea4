package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The Bluetooth adapter; status is 1 while a device is connected.
 */
data class Connection(
    @SerializedName("available")
    var isAvailable: Boolean = false,
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("discoverable")
    var isDiscoverable: Boolean = false,
    @SerializedName("macAddress")
    var macAddress: String? = null
)
