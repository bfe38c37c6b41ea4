package com.android.devicecontrol.addons.utils.extensions

import com.android.devicecontrol.addons.utils.JavaFunction1
import com.android.devicecontrol.addons.utils.Wrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the suspend producer in the background and returns at once; exactly one of the two
 * callbacks gets the outcome.
 */
fun <Data, DataTransformed> (suspend () -> Wrapper<Data>).wrapperToJavaFunction1(
    onError: JavaFunction1<Throwable>,
    onSuccess: JavaFunction1<DataTransformed>,
    // By default the data is passed through unchanged
    transform: (Data) -> DataTransformed = {
        @Suppress("UNCHECKED_CAST")
        it as DataTransformed
    },
) {
    // Each call makes a new scope that is never cancelled, and callbacks run on an IO thread, not
    // the caller's.
    CoroutineScope(Dispatchers.IO).launch {
        // A producer or transform that throws fails the same way as a Wrapper.Failure.
        when (val output = runCatching { this@wrapperToJavaFunction1() }.getOrElse { Wrapper.Failure(it) }) {
            is Wrapper.Success -> runCatching { transform(output.data) }.fold({ onSuccess.invoke(it) }, { onError.invoke(it) })
            is Wrapper.Failure -> onError.invoke(output.throwable)
        }
    }
}
