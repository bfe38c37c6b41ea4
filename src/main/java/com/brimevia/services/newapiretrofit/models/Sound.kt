package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Sound part of the status. format and outputType repeat those of the first output device.
 */
data class Sound(
    @SerializedName("volume")
    var volume: Int = 0,
    @SerializedName("dolby")
    var dolby: Boolean = false,
    @SerializedName("devices")
    var devices: List<SoundDevice> = listOf(),
    @SerializedName("format")
    var format: String? = null,
    @SerializedName("outputType")
    var outputType: SoundType? = null
)
