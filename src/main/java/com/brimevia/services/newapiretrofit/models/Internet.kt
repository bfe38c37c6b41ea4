package com.brimevia.services.newapiretrofit.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Bandwidths are -1 until a speed test has been stored.
 */
data class Internet(
    @SerializedName("publicIp")
    var publicIp: String? = null,
    @SerializedName("connected")
    var isConnected: Boolean = false,
    @SerializedName("downloadBandwidth")
    var downloadBandwidth: Int = -1,
    @SerializedName("uploadBandwidth")
    var uploadBandwidth: Int = -1,
    @SerializedName("speedTest")
    var speedTest: JsonObject? = null
)
