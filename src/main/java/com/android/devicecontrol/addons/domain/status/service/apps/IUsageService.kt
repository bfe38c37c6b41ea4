package com.android.devicecontrol.addons.domain.status.service.apps

import com.android.devicecontrol.addons.domain.status.model.apps.Usage
import kotlinx.serialization.json.JsonObject

interface IUsageService {
    fun toJson(usage: Usage): JsonObject
}
