package com.android.devicecontrol.channels.rom

import androidx.room.Dao
import androidx.room.Query

@Dao
interface TvMediaMetaDataDAO {
    @Query("SELECT * FROM tv_media_meta_data WHERE id = :id")
    fun getById(id: String): List<TvMediaMetaData>
}
