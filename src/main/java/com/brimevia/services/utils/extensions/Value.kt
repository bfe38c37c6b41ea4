package com.brimevia.services.utils.extensions

fun Int?.getOrZero(): Int = this ?: 0

/**
 * One asterisk for each character, so a secret can be shown by its length only.
 */
val String.toAsterisks: String
    get() = "*".repeat(length)
