package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The versions reported to the back end: this app's version and package, or the ROM build number.
 * Fields left null are not sent.
 */
data class DeviceControlData(
    @SerializedName("version")
    var version: String? = null,
    @SerializedName("packageName")
    var packageName: String? = null,
    @SerializedName("buildNumber")
    var buildNumber: String? = null
)
