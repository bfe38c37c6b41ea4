package com.brimevia.services.newapiretrofit.models

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Hardware part of the status: storage, memory, CPU, remote control and USB devices.
 */
data class Resources(
    @SerializedName("storage")
    var storage: JsonObject? = null,
    @SerializedName("memory")
    var memory: JsonObject? = null,
    @SerializedName("cpu")
    var cpu: Cpu? = null,
    @SerializedName("remote")
    var remote: Rcu? = null,
    @SerializedName("usb")
    var usb: JsonArray? = null
)
