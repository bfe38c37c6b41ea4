package com.android.devicecontrol.addons.utils.extensions

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

inline fun launchIO(
    crossinline block: suspend () -> Unit,
): Job {
    // Each call makes its own scope, so the job is not cancelled along with the caller.
    return CoroutineScope(Dispatchers.IO).launch { block.invoke() }
}

/**
 * Like suspendCancellableCoroutine, but resumes with a [TimeoutCancellationException]
 * if the continuation is still active after [timeoutMillis]
 */
suspend inline fun <T : Any> suspendCoroutine(
    timeoutMillis: Long,
    crossinline block: (CancellableContinuation<T>).() -> Unit,
) = suspendCancellableCoroutine { continuation: CancellableContinuation<T> ->
    launchIO {
        // The timer is never cancelled when block resumes first; it still waits out timeoutMillis,
        // then the isActive check makes it do nothing.
        delay(timeoutMillis)
        continuation.resumeIfActiveWithException(TimeoutCancellationException(timeoutMillis))
    }
    block.invoke(continuation)
}

fun <T> CancellableContinuation<T>.resumeIfActive(value: T) = if (isActive) resume(value) else Unit

fun <T> CancellableContinuation<T>.resumeIfActiveWithException(exception: Throwable) = if (isActive) resumeWithException(exception) else Unit
