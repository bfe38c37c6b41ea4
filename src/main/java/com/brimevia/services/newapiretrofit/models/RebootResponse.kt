package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The ROM registered before the last reboot; both fields are empty when none is pending.
 */
data class RebootResponse(
    @SerializedName("romNumber")
    var romNumber: String? = null,
    @SerializedName("packagePath")
    var packagePath: String? = null
)
