package com.android.devicecontrol.addons.domain.status.service.apps

import com.android.devicecontrol.addons.domain.status.model.apps.Permission
import kotlinx.serialization.json.JsonElement

interface IPermissionService {
    /** An array of the permissions, or JSON null when the app declares none. */
    fun toJson(permissions: List<Permission>?): JsonElement
}
