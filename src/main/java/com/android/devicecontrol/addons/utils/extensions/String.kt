package com.android.devicecontrol.addons.utils.extensions

import com.android.devicecontrol.addons.utils.EmptyException
import com.android.devicecontrol.addons.utils.InvalidException
import com.android.devicecontrol.addons.utils.NullException

/**
 * Extensions that validate the receiver data.
 *
 * @param property: the property name of the object. This is used in case an exception is thrown,
 * to specify the name of the object which the exception caused by.
 * @param regex: If it's not `null`, this regex is used to filter the String receiver.
 * @param isInvalid: A lambda that determines if the receiver is invalid.
 * @return valid data after validated.
 * @throws NullException if the input is null.
 * @throws InvalidException if any invalid data got detected.
 * @throws EmptyException if the input data is empty.
 */
fun String?.validate(
    property: String,
    regex: Regex? = null,
    isInvalid: (serialNumber: String) -> Boolean = { false }
): String {
    if (this == null) throw NullException(property)
    // Only the empty string throws here; a blank string passes on to the later checks.
    if (this.isEmpty()) throw EmptyException(property)
    if (isInvalid(this)) throw InvalidException(property, this)
    if (regex != null && !regex.matches(this)) throw InvalidException(property, this)
    return this
}

fun String?.validateNullable(
    property: String,
    regex: Regex? = null,
    nullOnRegexFail: Boolean = false
): String? {
    if (this == null) return null

    // A regex mismatch returns null instead of throwing, but an empty string still throws
    // EmptyException.
    if (nullOnRegexFail && regex != null && !regex.matches(this)) return null

    return this.validate(property, regex)
}

/**
 * The placeholder checks ignore case, and the result is uppercased only after validation, so
 * "abc1" returns "ABC1".
 */
fun String?.validateSerial() =
    this.validate(
            property = "serialNumber",
            isInvalid = { it.equals("unknown", ignoreCase = true) ||
                it.equals("0123456789abcdef", ignoreCase = true)
            })
        .uppercase()
