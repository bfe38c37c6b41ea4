package com.android.devicecontrol.addons.domain.status.repository.apps

import android.content.Context
import kotlinx.coroutines.flow.first

interface IAppsDataStore {
    // Context used to reach the DataStore
    val context: Context

    /**
     * Returns null both when the key was never written and when 0 was stored.
     */
    suspend fun getLastUpdateTimestamp(): Long? {
        // A stored 0 is treated as "never updated"
        val value = context.dataStore.data.first()[lastUpdateTimestampKey]
        return if (value == 0L) null else value
    }

    suspend fun setLastUpdateTimestamp(timestamp: Long) {
        // The existing preferences are copied first, so other keys survive and only the timestamp
        // is replaced.
        context.dataStore.updateData { preferences ->
            preferences.toMutablePreferences().also {
                it[lastUpdateTimestampKey] = timestamp
            }
        }
    }
}
