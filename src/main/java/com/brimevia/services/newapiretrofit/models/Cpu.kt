package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * totalCores counts every core, while cores lists only those whose frequencies could be read.
 * temperature is in degrees Celsius, 0 when unknown.
 */
data class Cpu(
    @SerializedName("totalCores")
    var totalCores: Int = 0,
    @SerializedName("cores")
    var cores: List<CoresItem> = listOf(),
    @SerializedName("load")
    var load: Int = 0,
    @SerializedName("temperature")
    var temperature: Int = 0
)
