package com.brimevia.services.data.model.notification

import com.google.gson.annotations.SerializedName

/**
 * Power conditions on the boot time and the up time the device reports.
 */
data class Power(
    @SerializedName("bootTime")
    val bootTime: Conditions.Condition? = null,
    @SerializedName("upTime")
    val upTime: Conditions.Condition? = null
)
