package com.brimevia.services.data.model.auth

import com.google.gson.annotations.SerializedName

/**
 * What the device sends to open a session: who it is and the app's handshake key.
 */
data class HandshakeRequest(
    @SerializedName("macAddress") val macAddress: String,
    @SerializedName("serialNumber") val serialNumber: String,
    @SerializedName("packageName") val packageName: String,
    @SerializedName("key") val key: String,
)
