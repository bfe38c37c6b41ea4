package com.android.devicecontrol.addons.infra.status.repository.apps

import com.android.devicecontrol.addons.domain.status.model.apps.App
import com.android.devicecontrol.addons.domain.status.repository.apps.IAppsRepository
import com.android.devicecontrol.addons.infra.database.apps.AppEntity
import com.android.devicecontrol.addons.infra.database.apps.AppsDatabase
import com.android.devicecontrol.addons.utils.extensions.dateNow
import com.android.devicecontrol.addons.utils.extensions.fromObjectToJson
import com.android.devicecontrol.addons.utils.extensions.json
import com.android.devicecontrol.addons.utils.extensions.logE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each app is stored as the JSON of its App, keyed by package name.
 */
class AppsRepository(private val database: AppsDatabase) : IAppsRepository {

    override suspend fun save(apps: List<App>) = withContext(Dispatchers.IO) {
        database.appsDao().insert(
            apps.map { app ->
                @Suppress("DEPRECATION")
                AppEntity(details = app.fromObjectToJson(), packageName = app.id, uninstalledAt = null)
            }
        )
    }

    /**
     * A row whose details no longer read as an App is left out.
     */
    override suspend fun getUninstalledApps(): List<App> = withContext(Dispatchers.IO) {
        database.appsDao().getUninstalled().mapNotNull { entity ->
            runCatching {
                json.decodeFromString(App.serializer(), entity.detailsFixed())
                    .copy(uninstalledAt = entity.uninstalledAt)
            }.onFailure { TAG.logE("Stored app ${entity.packageName} unreadable", it) }.getOrNull()
        }
    }

    override suspend fun markAsUninstalled(vararg packageNames: String) = withContext(Dispatchers.IO) {
        database.appsDao().markAsUninstalled(dateNow, packageNames.toList())
    }

    private companion object {
        const val TAG = "AppsRepository"
    }
}
