/*
 * Signals that a property holds a bad value and reports both its name and the value.
 */
package com.android.devicecontrol.addons.utils

class InvalidException(property: String, value: Any?) :
    IllegalArgumentException("The property $property is invalid: $value")
