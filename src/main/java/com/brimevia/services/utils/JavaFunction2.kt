package com.brimevia.services.utils

/**
 * A two-argument callback, callable as a Kotlin lambda or from Java; it returns nothing.
 */
fun interface JavaFunction2<in Arg1, in Arg2> {
    operator fun invoke(arg1: Arg1, arg2: Arg2)
}
