package com.brimevia.services.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brimevia.services.newapiretrofit.models.Device
import com.brimevia.services.utils.extensions.gson
import com.brimevia.services.utils.extensions.toJson

/**
 * The device as the back end last described it (bootstrap or device request).
 */
@Dao
abstract class DeviceDao {

    @Query("SELECT json FROM local_data WHERE id = :id")
    abstract fun getJson(id: String): String?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(data: LocalData)

    fun getDevice(): Device? = getJson(ID)?.let { gson.fromJson(it, Device::class.java) }

    fun setDevice(device: Device) = insert(LocalData(ID, device.toJson()))

    private companion object {
        const val ID = "device"
    }
}
