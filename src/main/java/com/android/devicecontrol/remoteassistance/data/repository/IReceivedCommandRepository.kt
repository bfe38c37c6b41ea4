package com.android.devicecontrol.remoteassistance.data.repository

import com.brimevia.services.data.model.ApiResponse
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.ReleaseData

/** The back-end calls that received commands make. */
interface IReceivedCommandRepository {
    suspend fun setReleaseCycle(releaseCycle: Int): RequestResult<ApiResponse<ReleaseData>>
}
