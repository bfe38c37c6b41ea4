/*
 * Holds one core's current, minimum and maximum frequency, id and status, and checks each value
 * when constructed.
 */
package com.android.devicecontrol.addons.domain.status.model.resources

import com.android.devicecontrol.addons.utils.extensions.validate

data class Core(
    val currentFrequency: Int,
    val id: String,
    val minFrequency: Int,
    val maxFrequency: Int,
    val status: Int = 1
) {
    /**
     * Every constructor argument, including the defaulted status, goes to validate together with
     * its property name.
     */
    init {
        currentFrequency.validate(property = "currentFrequency")
        id.validate(property = "id")
        minFrequency.validate(property = "minFrequency")
        maxFrequency.validate(property = "maxFrequency")
        status.validate(property = "status")
    }
}
