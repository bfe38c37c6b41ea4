package com.brimevia.services.data.model.auth

import com.google.gson.annotations.SerializedName

/**
 * The session the back end opens for this device: its id and the bearer token of later requests.
 */
data class Handshake(
    @SerializedName("id") val id: String?,
    @SerializedName("accessToken") val accessToken: String?,
)
