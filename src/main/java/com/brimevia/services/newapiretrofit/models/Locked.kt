package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The lock state the back end holds for the device. Java reads it as getIsLocked().
 */
data class Locked(
    @SerializedName("locked")
    @get:JvmName("getIsLocked")
    var isLocked: Boolean = false
)
