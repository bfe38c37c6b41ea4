package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The ROM updates offered to the device, newest first.
 */
data class RomResponse(
    @SerializedName("roms")
    var roms: ArrayList<Rom>? = null
)
