package com.android.devicecontrol.addons.domain.status.repository.apps

import android.content.Context
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/** The DataStore that IAppsDataStore reads and writes. */
val Context.dataStore by preferencesDataStore(name = "apps")

val lastUpdateTimestampKey = longPreferencesKey("last_update_timestamp")
