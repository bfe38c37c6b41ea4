package com.android.devicecontrol.addons.utils

/**
 * The outcome of a call: its data or the throwable it failed with.
 */
sealed class Wrapper<out T> {
    data class Success<out T>(val data: T) : Wrapper<T>()
    data class Failure(val throwable: Throwable) : Wrapper<Nothing>()
}
