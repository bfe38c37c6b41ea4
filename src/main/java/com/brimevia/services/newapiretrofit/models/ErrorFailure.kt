package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * A failure reported to the back end: its numeric code and a text describing it.
 */
data class ErrorFailure(
    @SerializedName("errorCode")
    var errorCode: Int = 0,
    @SerializedName("errorData")
    var errorData: String? = null
)
