package com.android.devicecontrol.addons.infra.status.service.apps

import com.android.devicecontrol.addons.domain.status.model.apps.App
import com.android.devicecontrol.addons.domain.status.service.apps.IAppService
import com.android.devicecontrol.addons.domain.status.service.apps.IPermissionService
import com.android.devicecontrol.addons.domain.status.service.apps.IUsageService
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class AppService(
    private val permissionService: IPermissionService,
    private val usageService: IUsageService,
) : IAppService {

    override fun toJson(app: App): JsonObject =
        buildJsonObject {
            put("id", app.id)
            put("installed_at", app.installedAt)
            put("notifications", app.notifications)
            put("permissions", permissionService.toJson(app.permissions))
            put("status", app.status)
            put("storage_cache", app.storageCache)
            put("storage_data", app.storageData)
            put("storage_used", app.storageUsed)
            put("type", app.type)
            put("uninstalled_at", app.uninstalledAt)
            put("updated_at", app.updatedAt)
            put("usage", usageService.toJson(app.usage))
            put("version_code", app.versionCode)
            put("version_name", app.versionName)
        }

    override fun toJson(apps: List<App>): JsonArray =
        buildJsonArray {
            apps.forEach { app -> add(toJson(app)) }
        }
}
