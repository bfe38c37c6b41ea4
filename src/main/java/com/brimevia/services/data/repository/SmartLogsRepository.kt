package com.brimevia.services.data.repository

import com.brimevia.services.data.api.BoxApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * smartLogsUrl is the smart-logs base address (R.string.smartlogs_url).
 */
class SmartLogsRepository(
    private val boxApi: BoxApi,
    private val smartLogsUrl: String,
) : ISmartLogsRepository {
    override suspend fun refreshPostPolicy(): String = withContext(Dispatchers.IO) {
        boxApi.refreshPostPolicy(smartLogsUrl + "policy").use { it.string() }
    }
}
