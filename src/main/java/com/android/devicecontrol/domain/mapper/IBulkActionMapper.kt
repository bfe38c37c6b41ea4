package com.android.devicecontrol.domain.mapper

import com.android.devicecontrol.data.database.model.BulkActionEntity
import com.android.devicecontrol.data.network.model.BulkAction

/**
 * Converts bulk actions to and from their stored entity form.
 */
interface IBulkActionMapper {

    fun map(bulkAction: BulkAction): BulkActionEntity

    fun map(bulkActionEntity: BulkActionEntity): BulkAction
}
