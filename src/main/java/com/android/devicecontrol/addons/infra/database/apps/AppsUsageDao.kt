package com.android.devicecontrol.addons.infra.database.apps

import androidx.room.Dao

/**
 * The apps_usage table of AppsDatabase; usage itself is read from the system's usage stats.
 */
@Dao
interface AppsUsageDao
