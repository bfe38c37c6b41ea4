package com.android.devicecontrol.addons.utils

/**
 * Thrown when a required property is null; the message names the property.
 */
class NullException(property: String) :
    IllegalArgumentException("The property $property cannot be null")
