package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The apps the back end wants installed or updated.
 */
data class AppsUpdateData(
    @SerializedName("apps")
    var appDataList: List<AppData>? = null
)
