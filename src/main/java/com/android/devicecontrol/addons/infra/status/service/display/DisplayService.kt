/*
 * Turns a display snapshot into JSON: getJson asks the factory for a fresh Display on each call
 * and passes it to toJson, which maps its fields to snake_case keys and nests the HDMI fields in
 * an "hdmi" object.
 */
package com.android.devicecontrol.addons.infra.status.service.display

import com.android.devicecontrol.addons.domain.status.factory.display.IDisplayFactory
import com.android.devicecontrol.addons.domain.status.model.display.Display
import com.android.devicecontrol.addons.domain.status.service.display.IDisplayService
import com.android.devicecontrol.addons.utils.extensions.put
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class DisplayService(private val factory: IDisplayFactory) : IDisplayService {

    /**
     * Nothing is cached, so every call reflects whatever the factory returns at that moment.
     */
    override suspend fun getJson(): JsonObject {
        val display = factory.create()

        return toJson(display)
    }

    override fun toJson(display: Display): JsonObject {
        return buildJsonObject {
            put("color", display.color.value)
            put("density_dpi", display.densityDpi)
            put("edid", display.edid)
            putJsonObject("hdmi") {
                put("cec_status", display.hdmiCec)
                put("cec_support", display.hdmiCecSupport)
                put("status", display.hdmiStatus)
                // Like color above, resolutionMode is written as its value property rather than as
                // the object itself.
                put("resolution_mode", display.resolutionMode.value)
            }
            put("name", display.name)
            put("preferred_resolution", display.preferredResolution)
            put("resolution", display.resolution)
            // A null list is written with the project's one-argument put instead of as an empty
            // array.
            if (display.supportedResolutions != null) {
                putJsonArray("supported_resolutions") {
                    display.supportedResolutions.forEach { add(it) }
                }
            } else {
                put("supported_resolutions")
            }
        }
    }
}
