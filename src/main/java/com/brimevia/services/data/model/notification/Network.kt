package com.brimevia.services.data.model.notification

import com.google.gson.annotations.SerializedName

/**
 * Network conditions. A null field is not checked.
 */
data class Network(
    @SerializedName("ethernet")
    val ethernet: Ethernet? = null,
    @SerializedName("internet")
    val internet: Internet? = null,
    @SerializedName("mobile")
    val mobile: Mobile? = null,
    @SerializedName("wireless")
    val wireless: Wireless? = null
) {
    data class Ethernet(
        @SerializedName("available")
        val isAvailable: Boolean? = null,
        @SerializedName("status")
        val status: Int? = null
    )

    data class Internet(
        @SerializedName("connected")
        val isConnected: Boolean? = null
    )

    data class Mobile(
        @SerializedName("available")
        val isAvailable: Boolean? = null,
        @SerializedName("status")
        val status: Int? = null
    )

    /**
     * quality is compared with the signal quality the device reports.
     */
    data class Wireless(
        @SerializedName("available")
        val isAvailable: Boolean? = null,
        @SerializedName("quality")
        val quality: Conditions.Condition? = null,
        @SerializedName("status")
        val status: Int? = null
    )
}
