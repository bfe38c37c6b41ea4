package com.brimevia.services.utils

/**
 * A single-argument callback, callable as a Kotlin lambda or from Java; it returns nothing.
 */
fun interface JavaFunction1<in Arg1> {
    operator fun invoke(arg1: Arg1)
}
