package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The code support staff use to find this device.
 */
data class DataPairing(
    @SerializedName("pairingCode")
    var pairingCode: String = ""
)
