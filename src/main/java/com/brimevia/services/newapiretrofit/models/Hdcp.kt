package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

data class Hdcp(
    @SerializedName("enabled")
    var isEnabled: Boolean = false,
    @SerializedName("version")
    var version: String = ""
)
