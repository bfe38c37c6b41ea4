package com.brimevia.services.newapiretrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Reports the remote-assistance socket as open (1) or closed (0).
 */
data class SocketStatus(
    @SerializedName("status")
    var status: Int = 0
)
