package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

data class HelpVideo(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = null
)
