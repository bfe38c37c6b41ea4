package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * type lists the MediaCas plugin names, joined by commas.
 */
data class Mediacas(
    @SerializedName("supported")
    var isSupported: Boolean = false,
    @SerializedName("type")
    var type: String = ""
)
