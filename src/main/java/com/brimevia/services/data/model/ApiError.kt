package com.brimevia.services.data.model

import com.google.gson.annotations.SerializedName

/**
 * The error part of a back-end reply. Every field is nullable, so a reply that leaves one out
 * still parses.
 */
data class ApiError(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("status")
    val status: ApiErrorStatus? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("title")
    val title: String? = null
)
