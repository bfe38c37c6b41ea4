package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * App install and update checks; updateOnly skips apps that are not installed yet.
 */
data class AppsConfig(
    @SerializedName("enabled")
    var enabled: Boolean = false,
    @SerializedName("interval")
    var interval: Int = 0,
    @SerializedName("updateOnly")
    var isUpdateOnly: Boolean = false
)
