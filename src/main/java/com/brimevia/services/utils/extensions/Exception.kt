package com.brimevia.services.utils.extensions

import com.brimevia.services.data.model.ApiErrorData
import com.brimevia.services.data.model.ApiResponse
import com.google.gson.reflect.TypeToken
import retrofit2.HttpException

/**
 * The error envelope the back end sent with an HTTP error answer, or null when the exception is no
 * HttpException or its body is not such an envelope. The body is read without consuming it, so
 * other loggers can still read it.
 */
fun Exception.getErrorData(): ApiResponse<ApiErrorData>? {
    if (this !is HttpException) return null
    return try {
        val source = response()?.errorBody()?.source() ?: return null
        source.request(Long.MAX_VALUE)
        val body = source.buffer.clone().readUtf8()
        gson.fromJson(body, object : TypeToken<ApiResponse<ApiErrorData>>() {}.type)
    } catch (exception: Exception) {
        null
    }
}
