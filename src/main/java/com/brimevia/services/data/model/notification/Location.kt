package com.brimevia.services.data.model.notification

import com.google.gson.annotations.SerializedName

/**
 * Location conditions, compared ignoring case with the device's reported location.
 */
data class Location(
    @SerializedName("isp")
    val isp: Isp? = null,
    @SerializedName("region")
    val region: Region? = null
) {
    data class Isp(
        @SerializedName("timeZone")
        val timeZone: String? = null
    )

    data class Region(
        @SerializedName("countryCode")
        val countryCode: String? = null
    )
}
