package com.brimevia.services.data.model.auth

import com.google.gson.annotations.SerializedName

/**
 * The claims of the session's access token that the app reads.
 */
data class JwtAccessToken(
    @SerializedName("deviceProfile") val deviceProfile: String?,
)
