/*
 * Sends a release cycle value to the box API through requestRetry and passes its result back to
 * the caller.
 */
package com.android.devicecontrol.data.repository

import com.android.devicecontrol.remoteassistance.data.repository.IReceivedCommandRepository
import com.brimevia.services.data.api.BoxApi
import com.brimevia.services.data.model.ApiResponse
import com.brimevia.services.network.RequestResult
import com.brimevia.services.network.requestRetry
import com.brimevia.services.newapiretrofit.models.ReleaseData

class ReceivedCommandRepository(
    private val boxApi: BoxApi,
) :
    IReceivedCommandRepository {
    override suspend fun setReleaseCycle(releaseCycle: Int): RequestResult<ApiResponse<ReleaseData>> {
        return requestRetry {
            // Only releaseCycle is set on a fresh ReleaseData; every other field keeps its
            // default.
            boxApi.putRelease(ReleaseData().apply {
                this.releaseCycle = releaseCycle
            })
        }
    }
}
