package com.brimevia.services.data.repository

import com.brimevia.services.data.api.BoxApi
import com.brimevia.services.network.request

class NotificationRepository(private val boxApi: BoxApi) : INotificationRepository {
    override suspend fun notifications() = request { boxApi.getNotifications() }
}
