package com.android.devicecontrol.addons.domain.status.service.location

import com.android.devicecontrol.addons.domain.status.factory.location.ILocationFactory
import com.android.devicecontrol.addons.domain.status.model.location.Location
import com.android.devicecontrol.addons.utils.Wrapper
import com.android.devicecontrol.addons.utils.extensions.logE
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

interface ILocationService {
    /** The location read now, or null when it could not be read. */
    suspend fun getJson(): JsonObject?

    companion object {
        const val TAG = "ILocationService"

        fun instance(factory: ILocationFactory): ILocationService = object : ILocationService {
            override suspend fun getJson(): JsonObject? =
                when (val location = factory.create()) {
                    is Wrapper.Success -> toJson(location.data)
                    is Wrapper.Failure -> {
                        TAG.logE("Location not available", location.throwable)
                        null
                    }
                }
        }

        /**
         * query is the address the device is reached at; the back end's notification conditions
         * read isp.time_zone and region.country_code.
         */
        fun toJson(location: Location): JsonObject = buildJsonObject {
            putJsonObject("isp") {
                put("time_zone", location.timeZone)
            }
            put("network_time", location.networkTime)
            put("query", location.ipAddress)
            putJsonObject("region") {
                put("country_code", location.countryCode)
                put("latitude", location.latitude)
                put("longitude", location.longitude)
            }
        }
    }
}
