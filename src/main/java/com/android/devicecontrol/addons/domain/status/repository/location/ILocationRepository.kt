package com.android.devicecontrol.addons.domain.status.repository.location

interface ILocationRepository {
    /** Two-letter country code, lower or upper case as the source gives it; null when unknown. */
    suspend fun getCountryCode(): String?

    /** The first IPv4 address of the device's network interfaces, null when it has none. */
    suspend fun getIpAddress(): String?

    /** Latitude and longitude of the last known position, null when no provider has one. */
    suspend fun getLastPosition(): Pair<Double, Double>?

    /** Milliseconds since the epoch from a time server; throws when none answers. */
    suspend fun getNetworkTime(): Long

    /** The time zone id the device is set to, e.g. "Europe/Lisbon". */
    fun getTimeZone(): String
}
