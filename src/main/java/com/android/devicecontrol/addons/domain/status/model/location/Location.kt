package com.android.devicecontrol.addons.domain.status.model.location

/**
 * Where the device is and what time it keeps: the address it is reached at (ipAddress), its
 * country and time zone, the last position the location providers gave (null without one) and the
 * network time (null when no time server answered).
 */
data class Location(
    val countryCode: String?,
    val ipAddress: String?,
    val latitude: Double?,
    val longitude: Double?,
    val networkTime: Long?,
    val timeZone: String,
)
