package com.android.devicecontrol.addons.domain.status.service.display

import com.android.devicecontrol.addons.domain.status.model.display.Display
import kotlinx.serialization.json.JsonObject

/**
 * getJson reads the display now; toJson only converts a given Display.
 */
interface IDisplayService {
    suspend fun getJson(): JsonObject
    fun toJson(display: Display): JsonObject
}
