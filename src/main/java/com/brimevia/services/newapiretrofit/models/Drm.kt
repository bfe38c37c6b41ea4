package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

data class Drm(
    @SerializedName("hasPlayready")
    var hasPlayready: Boolean = false,
    @SerializedName("hasWidevine")
    var hasWidevine: Boolean = false
)
