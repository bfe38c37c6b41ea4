package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Content-protection part of the status.
 */
data class Security(
    @SerializedName("drm")
    var drm: Drm? = null,
    @SerializedName("hdcp")
    var hdcp: Hdcp? = null,
    @SerializedName("mediacas")
    var mediacas: Mediacas? = null
)
