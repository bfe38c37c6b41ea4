package com.android.devicecontrol.addons.domain.status.service.apps

import com.android.devicecontrol.addons.domain.status.model.apps.Media
import kotlinx.serialization.json.JsonObject

interface IAppsService {
    /** The apps of the device, read now, with the media being played (JSON null without one). */
    suspend fun getJson(media: Media?): JsonObject
}
