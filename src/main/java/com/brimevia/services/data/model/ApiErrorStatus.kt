package com.brimevia.services.data.model

import com.google.gson.annotations.SerializedName

/**
 * The HTTP status of an ApiError. Gson reads the numeric status through the serialized names, and
 * a status not listed here reads as null.
 */
enum class ApiErrorStatus(val code: Int) {
    @SerializedName("404")
    HTTP_NOT_FOUND(404),

    @SerializedName("500")
    HTTP_SERVER_INTERNAL_ERROR(500)
}
