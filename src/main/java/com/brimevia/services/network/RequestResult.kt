package com.brimevia.services.network

/**
 * Outcome of one back-end or storage call: the value it produced, or the exception it failed with.
 */
sealed class RequestResult<out T> {
    data class Success<out T>(val data: T) : RequestResult<T>()
    data class Error(val error: Exception) : RequestResult<Nothing>()
}
