package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

data class CoresItem(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("currentFrequency")
    var currentFrequency: Int = 0,
    @SerializedName("minFrequency")
    var minFrequency: Int = 0,
    @SerializedName("maxFrequency")
    var maxFrequency: Int = 0,
    @SerializedName("status")
    var status: Int = 0
)
