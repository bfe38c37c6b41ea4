package com.android.devicecontrol.addons.domain.status.service.apps

import com.android.devicecontrol.addons.domain.status.model.apps.Media
import kotlinx.serialization.json.JsonObject

interface IMediaService {
    fun toJson(media: Media): JsonObject
}
