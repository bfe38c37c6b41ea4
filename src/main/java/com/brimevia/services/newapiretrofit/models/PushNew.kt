package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Push configuration; platform is "firebase" or "pushy".
 */
data class PushNew(
    @SerializedName("enabled")
    var isEnabled: Boolean = false,
    @SerializedName("platform")
    var platform: String? = null
)
