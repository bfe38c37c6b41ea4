package com.android.devicecontrol.data.api

import com.android.devicecontrol.data.network.model.BulkActionConfirmation
import com.brimevia.services.data.model.ApiResponse
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Bulk actions on the back end: tells it that this device has run one.
 */
interface BulkActionApi {

    @POST("device/bulk-actions/confirm")
    suspend fun confirm(@Body confirmation: BulkActionConfirmation): ApiResponse<JsonObject>
}
