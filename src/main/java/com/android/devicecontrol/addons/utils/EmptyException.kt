/*
 * Signals that a required property was left empty and names the property.
 */
package com.android.devicecontrol.addons.utils

class EmptyException(property: String) :
    IllegalArgumentException("The property $property cannot be empty")
