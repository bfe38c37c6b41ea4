package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The ROM the OTA service is about to install, registered before the reboot.
 */
data class RomRegister(
    @SerializedName("romNumber")
    var romNumber: String? = null,
    @SerializedName("packagePath")
    var packagePath: String? = null
)
