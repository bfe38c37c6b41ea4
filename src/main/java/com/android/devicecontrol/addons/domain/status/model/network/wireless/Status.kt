/*
 * Converts a nullable on/off flag into a three-state status with a numeric code.
 */
package com.android.devicecontrol.addons.domain.status.model.network.wireless

enum class Status(val value: Int) {
    Unknown(-1),
    Off(0),
    On(1);

    companion object {
        fun fromBoolean(value: Boolean?): Status {
            return when (value) {
                // A null flag falls through to Unknown, code -1.
                false -> Off
                true -> On
                else -> Unknown
            }
        }
    }
}
