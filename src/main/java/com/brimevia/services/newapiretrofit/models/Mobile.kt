package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Mobile network part of the status. simState and isRoaming hold the TelephonyManager values as
 * text.
 */
data class Mobile(
    @SerializedName("simState")
    var simState: String? = null,
    @SerializedName("operator")
    var operator: String? = null,
    @SerializedName("roaming")
    var isRoaming: String? = null,
    @SerializedName("network")
    var network: MobileNetworkType? = null,
    @SerializedName("networkType")
    var networkType: MobileNetworkType? = null,
    @SerializedName("mcc")
    var mcc: String? = null,
    @SerializedName("mnc")
    var mnc: String? = null,
    @SerializedName("available")
    var isAvailable: Boolean = false,
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("macAddress")
    var macAddress: String? = null,
    @SerializedName("rxBytes")
    var rxBytes: Long = 0,
    @SerializedName("txBytes")
    var txBytes: Long = 0,
    @SerializedName("rxPackageErrors")
    var rxPackageErrors: Int = 0,
    @SerializedName("txPackageErrors")
    var txPackageErrors: String? = null,
    @SerializedName("ipAddress")
    var ipAddress: String? = null
)
