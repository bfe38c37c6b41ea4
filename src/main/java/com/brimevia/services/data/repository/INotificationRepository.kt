package com.brimevia.services.data.repository

import com.brimevia.services.data.model.ApiResponse
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.network.RequestResult

interface INotificationRepository {
    /**
     * The notifications the back end has for this device.
     */
    suspend fun notifications(): RequestResult<ApiResponse<List<Notification>>>
}
