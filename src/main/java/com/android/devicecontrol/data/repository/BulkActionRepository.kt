package com.android.devicecontrol.data.repository

import com.android.devicecontrol.data.api.BulkActionApi
import com.android.devicecontrol.data.database.dao.BulkActionDao
import com.android.devicecontrol.data.network.model.BulkAction
import com.android.devicecontrol.data.network.model.BulkActionConfirmation
import com.android.devicecontrol.database.DeviceControlDatabase
import com.android.devicecontrol.domain.mapper.IBulkActionMapper
import com.brimevia.services.data.model.ApiResponse
import com.brimevia.services.network.RequestResult
import com.brimevia.services.network.request
import com.brimevia.services.network.requestRetry
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The bulk actions this device received: kept in Room until the back end has been told they ran.
 */
class BulkActionRepository(
    private val api: BulkActionApi,
    private val database: DeviceControlDatabase,
    private val mapper: IBulkActionMapper,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    private val dao: BulkActionDao
        get() = database.bulkActionDao()

    /** Gives the row id of the stored action. */
    suspend fun insert(bulkAction: BulkAction): RequestResult<Long> =
        request(dispatcher) { dao.insert(mapper.map(bulkAction)) }

    suspend fun update(bulkAction: BulkAction): RequestResult<Unit> =
        request(dispatcher) { dao.update(mapper.map(bulkAction)) }

    suspend fun delete(bulkAction: BulkAction): RequestResult<Unit> =
        request(dispatcher) { dao.delete(mapper.map(bulkAction)) }

    suspend fun getNotSynced(): RequestResult<List<BulkAction>> =
        request(dispatcher) { dao.getNotSynced().map { mapper.map(it) } }

    suspend fun confirm(actionId: String): RequestResult<ApiResponse<JsonObject>> =
        requestRetry(dispatcher = dispatcher) { api.confirm(BulkActionConfirmation(actionId)) }
}
