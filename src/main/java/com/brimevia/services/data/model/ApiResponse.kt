package com.brimevia.services.data.model

import com.google.gson.annotations.SerializedName

/**
 * The envelope of every back-end reply: the payload under "data", or the failure under "error".
 * Gson leaves data null when the reply has none, whatever T says.
 */
data class ApiResponse<T>(
    @SerializedName("data")
    val data: T,
    @SerializedName("error")
    val error: ApiError? = null
)
