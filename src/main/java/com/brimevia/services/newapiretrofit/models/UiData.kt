package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Help-screen content: the operator logo, the help videos and the support phone number.
 */
data class UiData(
    @SerializedName("logoUrl")
    var logoUrl: String? = null,
    @SerializedName("helpVideos")
    var helpVideos: List<HelpVideo>? = null,
    @SerializedName("supportContactNumber")
    var supportContactNumber: String? = null
)
