package com.android.devicecontrol.addons.infra.status.service.apps

import com.android.devicecontrol.addons.domain.status.model.apps.Usage
import com.android.devicecontrol.addons.domain.status.service.apps.IUsageService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Foreground time in milliseconds over each period.
 */
class UsageService : IUsageService {

    override fun toJson(usage: Usage): JsonObject =
        buildJsonObject {
            put(Usage::day.name, usage.day)
            put(Usage::month.name, usage.month)
            put(Usage::week.name, usage.week)
            put(Usage::year.name, usage.year)
        }
}
