package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The back end's record of this device. Java reads the flags as boxed Booleans that may be null.
 */
data class Device(
    @SerializedName("locked")
    var isLocked: Boolean? = null,
    @SerializedName("debugging")
    var isDebugging: Boolean? = null,
    @SerializedName("releaseCycle")
    var releaseCycle: Int? = null,
    @SerializedName("releaseCycleLabel")
    var releaseCycleLabel: String? = null,
    @SerializedName("pushIdCreatedAt")
    var pushIdCreatedAt: String? = null,
    @SerializedName("pushIdUpdatedAt")
    var pushIdUpdatedAt: String? = null
)
