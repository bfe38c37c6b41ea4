package com.brimevia.services.network

import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Runs block on dispatcher and wraps its value or its exception. Cancellation is not caught, so a
 * cancelled caller stops as usual.
 */
suspend fun <T> request(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    block: suspend () -> T
): RequestResult<T> = withContext(dispatcher) {
    try {
        RequestResult.Success(block())
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (exception: Exception) {
        RequestResult.Error(exception)
    }
}

/**
 * Like request, but a network failure (IOException) is tried again up to times attempts in all,
 * waiting delayMillis, then twice that, between attempts. An HTTP error answer is not retried.
 */
suspend fun <T> requestRetry(
    times: Int = 3,
    delayMillis: Long = 1_000,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    block: suspend () -> T
): RequestResult<T> {
    var wait = delayMillis
    repeat(times - 1) {
        val result = request(dispatcher, block)
        if (result !is RequestResult.Error || result.error !is IOException) return result
        delay(wait)
        wait *= 2
    }
    return request(dispatcher, block)
}
