/*
 * Bridges a suspend producer to callback-style callers: the producer runs on a new IO coroutine,
 * its result passes through transform to onSuccess, and any throwable goes to onError.
 */
package com.android.devicecontrol.addons.utils.extensions

import com.android.devicecontrol.addons.utils.JavaFunction1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun <Data, DataTransformed> (suspend () -> Data).toJavaFunction1(
    onError: JavaFunction1<Throwable>,
    onSuccess: JavaFunction1<DataTransformed>,
    transform: suspend (Data) -> DataTransformed = { it as DataTransformed },
) {
    CoroutineScope(Dispatchers.IO).launch {
        try {
            // onSuccess runs inside the try, so an exception it throws also reaches onError.
            onSuccess.invoke(
                transform(this@toJavaFunction1.invoke())
            )
        } catch (throwable: Throwable) {
            onError.invoke(throwable)
        }
    }
}
