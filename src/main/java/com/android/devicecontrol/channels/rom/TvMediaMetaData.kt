package com.android.devicecontrol.channels.rom

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A video published to the TV home-screen channels; a deep link names it by [id].
 */
@Entity(tableName = "tv_media_meta_data")
class TvMediaMetaData(
    @PrimaryKey
    @JvmField
    var id: String,
    @JvmField
    var title: String,
    @JvmField
    var contentUrl: String,
)
