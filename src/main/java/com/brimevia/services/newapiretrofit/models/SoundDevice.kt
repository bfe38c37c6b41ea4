package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * One audio output: its encodings joined by " | " (see SoundFormat) and its kind.
 */
data class SoundDevice(
    @SerializedName("format")
    val format: String,
    @SerializedName("outputType")
    val outputType: SoundType?
)
