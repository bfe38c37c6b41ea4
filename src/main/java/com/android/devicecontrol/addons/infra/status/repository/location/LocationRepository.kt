package com.android.devicecontrol.addons.infra.status.repository.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.telephony.TelephonyManager
import com.android.devicecontrol.addons.domain.status.repository.location.ILocationRepository
import com.android.devicecontrol.addons.infra.status.api.location.INtpServerApi
import com.android.devicecontrol.addons.utils.getNetworkInterfaceIpAddresses
import java.net.NetworkInterface
import java.util.Locale
import java.util.TimeZone

class LocationRepository(
    private val context: Context,
    private val ntpServerApi: INtpServerApi,
) : ILocationRepository {

    /** The network's country first, then the SIM's, then the one the device's locale names. */
    override suspend fun getCountryCode(): String? {
        val telephonyManager = context.getSystemService(TelephonyManager::class.java)
        return listOf(telephonyManager?.networkCountryIso, telephonyManager?.simCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrEmpty() }
    }

    override suspend fun getIpAddress(): String? =
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .firstNotNullOfOrNull { networkInterface ->
                runCatching { networkInterface.getNetworkInterfaceIpAddresses().firstOrNull() }.getOrNull()
            }

    /**
     * The newest fix among all providers; null without one or without the location permission.
     */
    @SuppressLint("MissingPermission")
    override suspend fun getLastPosition(): Pair<Double, Double>? {
        val locationManager = context.getSystemService(LocationManager::class.java) ?: return null
        return runCatching {
            locationManager.allProviders.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        }.getOrNull()?.let { it.latitude to it.longitude }
    }

    override suspend fun getNetworkTime(): Long = ntpServerApi.getTime()

    override fun getTimeZone(): String = TimeZone.getDefault().id
}
