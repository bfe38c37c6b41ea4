package com.brimevia.services.newapiretrofit.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Network part of the status. mobile stays null when the SIM is neither absent nor ready.
 */
data class Network(
    @SerializedName("internet")
    var internet: Internet = Internet(),
    @SerializedName("mobile")
    var mobile: Mobile? = null,
    @SerializedName("vpn")
    var vpn: Vpn = Vpn(),
    @SerializedName("ethernet")
    var ethernet: JsonObject? = null,
    @SerializedName("wireless")
    var wireless: JsonObject? = null
)
