package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * VPN part of the status; every field keeps its default while no VPN is connected.
 */
data class Vpn(
    @SerializedName("available")
    var isAvailable: Boolean = false,
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("addresses")
    var addresses: String? = null
)
