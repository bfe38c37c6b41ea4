package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Up time in seconds, the stored boot time and the battery level in percent.
 */
data class Power(
    @SerializedName("upTime")
    var upTime: Long = 0,
    @SerializedName("bootTime")
    var bootTime: Long = 0,
    @SerializedName("batteryLevel")
    var batteryLevel: Int = 0
)
