/*
 * Holds one app's record as a serializable data class: its id, timestamps, notification count,
 * storage sizes, permissions, usage and version. Its init block passes every field except
 * permissions, status and usage to the validate or validateNullable extensions as the object is
 * built.
 */
package com.android.devicecontrol.addons.domain.status.model.apps

import com.android.devicecontrol.addons.utils.extensions.validate
import com.android.devicecontrol.addons.utils.extensions.validateNullable
import kotlinx.serialization.Serializable

@Serializable
data class App(
    val id: String,
    val installedAt: String,
    val notifications: Int,
    val permissions: List<Permission>?,
    val status: Boolean,
    val storageCache: Long,
    val storageData: Long,
    val storageUsed: Long,
    val type: String?,
    val usage: Usage,
    val versionCode: Long,
    val versionName: String?,
    val uninstalledAt: String?,
    val updatedAt: String,
) {
    init {
        id.validate("id")
        installedAt.validate("installedAt")
        // notifications and the three storage sizes pass exceptionOnZero = false, while id,
        // installedAt, versionCode and updatedAt use validate's default.
        notifications.validate("notifications", exceptionOnZero = false)
        storageCache.validate("storageCache", exceptionOnZero = false)
        storageData.validate("storageData", exceptionOnZero = false)
        storageUsed.validate("storageUsed", exceptionOnZero = false)
        // type, versionName and uninstalledAt may be null, so they use validateNullable.
        type.validateNullable("type")
        versionCode.validate("versionCode")
        versionName.validateNullable("versionName")
        uninstalledAt.validateNullable("uninstalledAt")
        updatedAt.validate("updatedAt")
    }
}
