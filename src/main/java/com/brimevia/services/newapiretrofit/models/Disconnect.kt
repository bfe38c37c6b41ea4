package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Whether a device left offline locks itself, and after how many days.
 */
data class Disconnect(
    @SerializedName("lock")
    var lock: Boolean = false,
    @SerializedName("gracePeriod")
    var graceperiod: Int = 0
)
