/*
 * Empty Room AutoMigrationSpec with no callbacks, so Room's generated migration applies unchanged.
 */
package com.android.devicecontrol.database

import androidx.room.migration.AutoMigrationSpec

class Migration7to8 : AutoMigrationSpec
