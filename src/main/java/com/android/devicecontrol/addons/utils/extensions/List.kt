package com.android.devicecontrol.addons.utils.extensions

import com.android.devicecontrol.addons.utils.EmptyException

/**
 * Extensions that validate the receiver data.
 *
 * @param property: the property name of the object. This is used in case an exception is thrown,
 *   to specify the name of the object which the exception caused by.
 * @param exceptionOnEmpty: If it's `true`, an exception should be thrown if the result after
 *   validation is empty.
 * @return valid data after validated: the non-null elements, without empty strings.
 * @throws com.android.devicecontrol.addons.utils.EmptyException if the result after validated is
 *   empty.
 */
fun <T : Any> List<T?>.validate(property: String, exceptionOnEmpty: Boolean = false): List<T> {
    // Nulls and empty strings are dropped, but blank strings are kept: listOf("a", null, "", " ")
    // gives ["a", " "].
    val validList = this.filterNotNull().filterNot { it is String && it.isEmpty() }

    // Without exceptionOnEmpty an all-invalid or empty list comes back as an empty list.
    if (exceptionOnEmpty && validList.isEmpty()) throw EmptyException(property)

    return validList
}

fun <T : Any> List<T?>?.validateNullable(
    property: String,
    exceptionOnEmpty: Boolean = false
): List<T>? {
    // A null list is passed through, never validated or thrown on.
    if (this == null) return null

    return this.validate(property, exceptionOnEmpty)
}

fun String?.toListOrNull(): List<String>? {
    if (this == null) return null

    // Whitespace is kept: "a,,b" gives ["a", "b"], " a, b" gives [" a", " b"], and "" gives an
    // empty list, not null.
    return this.split(",").filterNot { it.isEmpty() }
}
