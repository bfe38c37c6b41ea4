package com.android.devicecontrol.database

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration6To7 : AutoMigrationSpec {

    /**
     * Room calls this after its own migration statements, so bulk_actions is expected to exist by
     * then.
     */
    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        addColumnIfNotExists(
            db = db,
            tableName = "bulk_actions",
            columnName = "wifiIsHidden",
            columnDefinition = "INTEGER DEFAULT 0",
        )
        addColumnIfNotExists(
            db = db,
            tableName = "bulk_actions",
            columnName = "wifiSsid",
            columnDefinition = "TEXT",
        )
        addColumnIfNotExists(
            db = db,
            tableName = "bulk_actions",
            columnName = "wifiPassword",
            columnDefinition = "TEXT",
        )
        addColumnIfNotExists(
            db = db,
            tableName = "bulk_actions",
            columnName = "wifiSecurity",
            columnDefinition = "TEXT",
        )
    }

    private fun addColumnIfNotExists(
        db: SupportSQLiteDatabase,
        tableName: String,
        columnName: String,
        columnDefinition: String,
    ) {
        val checkColumnQuery = "PRAGMA table_info($tableName)"
        val cursor = db.query(checkColumnQuery)

        var columnExists = false
        while (cursor.moveToNext()) {
            val nameIndex = cursor.getColumnIndexOrThrow("name")
            val existingColumnName = cursor.getString(nameIndex)
            if (existingColumnName == columnName) {
                columnExists = true
                break
            }
        }
        cursor.close()

        if (!columnExists) {
            // SQLite fills existing rows with the column default: 0 for wifiIsHidden, and NULL for
            // the three TEXT columns.
            db.execSQL("ALTER TABLE $tableName ADD COLUMN $columnName $columnDefinition")
        }
    }
}
