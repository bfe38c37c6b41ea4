package com.brimevia.services.utils

/**
 * A callback with no argument, callable as a Kotlin lambda or from Java; it returns nothing.
 */
fun interface JavaFunction {
    operator fun invoke()
}
