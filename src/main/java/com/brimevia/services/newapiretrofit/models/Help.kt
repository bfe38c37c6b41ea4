package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The help section of the configuration, handed to the help screen as it is: the support e-mail
 * and the FAQ, manual and terms addresses that its cards show as QR codes.
 */
data class Help(
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("faqUrl")
    var faqUrl: String? = null,
    @SerializedName("manualUrl")
    var manualUrl: String? = null,
    @SerializedName("termsUrl")
    var termsUrl: String? = null
)
