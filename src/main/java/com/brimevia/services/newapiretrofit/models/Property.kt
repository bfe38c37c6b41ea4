package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * A feature switch with its sync interval in minutes.
 */
data class Property(
    @SerializedName("enabled")
    var enabled: Boolean = false,
    @SerializedName("interval")
    var interval: Int = 0
)
