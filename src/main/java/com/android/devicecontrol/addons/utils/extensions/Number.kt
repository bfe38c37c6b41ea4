/*
 * Checks that a number is present and, by default, strictly positive, throwing NullException or
 * InvalidException with the property name otherwise. validateNullable lets null through and
 * applies the same checks to any other value.
 */
package com.android.devicecontrol.addons.utils.extensions

import com.android.devicecontrol.addons.utils.InvalidException
import com.android.devicecontrol.addons.utils.NullException

fun <Num : Number> Num?.validate(
    property: String,
    exceptionOnNegative: Boolean = true,
    exceptionOnZero: Boolean = true
): Num {
    if (this == null) throw NullException(property)

    /** Exception if data is negative number */
    val isNegative =
        (this is Int && this < 0) ||
            (this is Long && this < 0) ||
            (this is Float && this < 0) ||
            (this is Double && this < 0) ||
            (this is Short && this < 0) ||
            (this is Byte && this < 0)

    // Sign is tested per boxed type because Number offers no comparison. Any other Number subclass
    // is neither negative nor positive, so it is treated like zero.
    val isPositive =
        (this is Int && this > 0) ||
            (this is Long && this > 0) ||
            (this is Float && this > 0) ||
            (this is Double && this > 0) ||
            (this is Short && this > 0) ||
            (this is Byte && this > 0)

    if (isNegative && exceptionOnNegative) throw InvalidException(property, this)
    // Zero, Double.NaN and unlisted Number types all reach this branch; for example,
    // 0.validate("count", exceptionOnZero = false) returns 0 unchanged.
    if (!isNegative && !isPositive && exceptionOnZero)
        throw InvalidException(property, this)

    return this
}

fun <Num : Number> Num?.validateNullable(
    property: String,
    exceptionOnNegative: Boolean = true,
    exceptionOnZero: Boolean = true
): Num? {
    if (this == null) return null

    return this.validate(property, exceptionOnNegative, exceptionOnZero)
}
