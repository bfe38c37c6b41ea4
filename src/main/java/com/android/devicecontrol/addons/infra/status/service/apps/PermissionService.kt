package com.android.devicecontrol.addons.infra.status.service.apps

import com.android.devicecontrol.addons.domain.status.model.apps.Permission
import com.android.devicecontrol.addons.domain.status.service.apps.IPermissionService
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.put

class PermissionService : IPermissionService {

    override fun toJson(permissions: List<Permission>?): JsonElement =
        permissions?.let {
            buildJsonArray {
                permissions.forEach { permission ->
                    addJsonObject {
                        put("id", permission.id)
                        put("is_enabled", permission.isEnabled)
                    }
                }
            }
        } ?: JsonNull
}
