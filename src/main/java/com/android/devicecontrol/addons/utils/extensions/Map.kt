package com.android.devicecontrol.addons.utils.extensions

import com.android.devicecontrol.addons.utils.EmptyException
import com.android.devicecontrol.addons.utils.InvalidException

/**
 * Valid data after running with regular expressions.
 *
 * @param property: the property name of the object. This is used in case an exception is thrown,
 *   to specify the name of the object which the exception caused by.
 * @param regex: regular expressions to filter data.
 * @param transformValue: use to modify value before it is validated
 * @return a map, filtered by receiver original data.
 * @throws EmptyException if the input map is empty.
 * @throws InvalidException if no value matches the regular expression.
 */
fun Map<String, String>.validate(
    property: String,
    regex: Regex,
    transformValue: (String) -> String = { it}
): Map<String, String> {
    // An empty input throws EmptyException, while a non-empty input with no matches throws
    // InvalidException.
    if (this.isEmpty()) throw EmptyException(property)

    val validMap: Map<String, String> =
        this.mapNotNull {
            // The transformed value, not the original, is both matched and stored in the result.
            val value = transformValue(it.value)
            if (regex.matches(value)) return@mapNotNull it.key to value else return@mapNotNull null
        }.toMap()

    // The original, untransformed map is passed to the exception.
    if (validMap.isEmpty()) throw InvalidException(property, this)

    return validMap
}
