package com.android.devicecontrol.addons.domain.status.service.apps

import com.android.devicecontrol.addons.domain.status.model.apps.App
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

interface IAppService {
    fun toJson(app: App): JsonObject
    fun toJson(apps: List<App>): JsonArray
}
