package com.android.devicecontrol.addons.infra.status.service.apps

import com.android.devicecontrol.addons.domain.status.factory.apps.IAppsFactory
import com.android.devicecontrol.addons.domain.status.model.apps.Media
import com.android.devicecontrol.addons.domain.status.service.apps.IAppService
import com.android.devicecontrol.addons.domain.status.service.apps.IAppsService
import com.android.devicecontrol.addons.domain.status.service.apps.IMediaService
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class AppsService(
    private val appService: IAppService,
    private val factory: IAppsFactory,
    private val mediaService: IMediaService,
) : IAppsService {

    override suspend fun getJson(media: Media?): JsonObject {
        val apps = factory.create()
        return buildJsonObject {
            put("apps", appService.toJson(apps.apps))
            put("foreground_package", apps.foregroundPackage)
            put("media", media?.let { mediaService.toJson(it) } ?: JsonNull)
            put("system_apps", appService.toJson(apps.systemApps))
            put("uninstalled_apps", appService.toJson(apps.uninstalledApps))
        }
    }
}
