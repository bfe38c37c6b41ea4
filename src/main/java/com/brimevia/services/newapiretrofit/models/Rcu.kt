package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The remote control; battery is its level in percent, 0 when unknown.
 */
data class Rcu(
    @SerializedName("battery")
    var battery: Int = 0
)
