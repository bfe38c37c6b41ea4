package com.brimevia.services.data.repository

import com.brimevia.services.data.api.BoxApi
import com.brimevia.services.network.request

class SyncRepository(private val boxApi: BoxApi) : ISyncRepository {
    override suspend fun file(fileId: String) = request { boxApi.getFile(fileId) }
}
