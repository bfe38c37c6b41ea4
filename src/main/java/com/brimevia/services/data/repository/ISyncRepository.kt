package com.brimevia.services.data.repository

import com.brimevia.services.data.model.ApiResponse
import com.brimevia.services.network.RequestResult
import com.google.gson.JsonElement

interface ISyncRepository {
    /**
     * The back-end file record fileId, as the back end describes it.
     */
    suspend fun file(fileId: String): RequestResult<ApiResponse<JsonElement>>
}
