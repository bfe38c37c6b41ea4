package com.android.devicecontrol.addons.infra.status.factory.location

import com.android.devicecontrol.addons.domain.status.factory.location.ILocationFactory
import com.android.devicecontrol.addons.domain.status.model.location.Location
import com.android.devicecontrol.addons.domain.status.repository.location.ILocationRepository
import com.android.devicecontrol.addons.utils.Wrapper
import com.android.devicecontrol.addons.utils.extensions.logE
import kotlinx.coroutines.CancellationException

class LocationFactory(private val repository: ILocationRepository) : ILocationFactory {

    /**
     * A time server that does not answer leaves only the network time out; any other failure gives
     * a Failure.
     */
    override suspend fun create(): Wrapper<Location> =
        try {
            val position = repository.getLastPosition()
            val networkTime = try {
                repository.getNetworkTime()
            } catch (exception: Exception) {
                if (exception is CancellationException) throw exception
                TAG.logE("Network time not available", exception)
                null
            }
            Wrapper.Success(
                Location(
                    countryCode = repository.getCountryCode(),
                    ipAddress = repository.getIpAddress(),
                    latitude = position?.first,
                    longitude = position?.second,
                    networkTime = networkTime,
                    timeZone = repository.getTimeZone(),
                )
            )
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            Wrapper.Failure(exception)
        }

    private companion object {
        const val TAG = "LocationFactory"
    }
}
