/*
 * Keeps notifications in a local database cache that is refreshed from a remote services
 * repository. A remote fetch replaces every cached row with the fetched set, and reads map
 * database entities back through the mapper. All database work runs on the injected dispatcher
 * inside request, whose RequestResult is either ignored or turned into an empty list on error.
 */
package com.android.devicecontrol.data.repository

import com.android.devicecontrol.core.data.repository.INotificationRepository
import com.android.devicecontrol.core.errors.model.ErrorWithApiErrorData
import com.android.devicecontrol.data.database.dao.NotificationDao
import com.android.devicecontrol.database.DeviceControlDatabase
import com.android.devicecontrol.domain.mapper.INotificationMapper
import com.android.devicecontrol.utils.extension.logError
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.network.RequestResult
import com.brimevia.services.network.request
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import com.brimevia.services.data.repository.INotificationRepository as ServicesNotificationRepository

class NotificationRepository(
    private val database: DeviceControlDatabase,
    private val mapper: INotificationMapper,
    private val repository: ServicesNotificationRepository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : INotificationRepository {

    /**
     * Fetched from the database on every access instead of being held in a field.
     */
    private val dao: NotificationDao
        get() = database.notificationDao()

    override suspend fun allNotifications(): List<Notification> {
        // The result is discarded; this call only refreshes the cache. If the fetch fails, the
        // read below returns the previous cached rows.
        remoteNotifications()
        return localNotifications()
    }

    override suspend fun remoteNotifications(): List<Notification> {
        return when (val notifications = repository.notifications()) {
            is RequestResult.Error -> {
                // On failure the error is only logged and the cache is left untouched.
                ErrorWithApiErrorData(
                    notifications.error,
                    "remoteNotifications",
                    "INotificationRepository"
                ).logError()
                listOf()
            }

            is RequestResult.Success -> {
                // A missing data list counts as empty, so a success with no data still clears the
                // cache.
                val data = notifications.data.data ?: listOf()
                // Replace the local cache with the fetched notifications
                request(dispatcher) {
                    dao.deleteAll()
                    // The insert is skipped for an empty list, but deleteAll above has already
                    // emptied the cache.
                    if (data.isNotEmpty()) {
                        dao.insertAll(*data.map { mapper.map(it) }.toTypedArray())
                    }
                }
                // The fetched list is returned even if the cache write failed, because the result
                // of request is ignored.
                data
            }
        }
    }

    override suspend fun delete(notification: Notification) {
        request(dispatcher) {
            dao.delete(mapper.map(notification))
        }
    }

    override suspend fun insertAll(notifications: Array<out Notification>) {
        request(dispatcher) {
            dao.insertAll(*notifications.map { mapper.map(it) }.toTypedArray())
        }
    }

    override suspend fun localNotifications(): List<Notification> {
        // A failed read yields an empty list, which callers cannot tell apart from an empty cache.
        return when (val result = request(dispatcher) { dao.getAll().map { mapper.map(it) } }) {
            is RequestResult.Error -> listOf()
            is RequestResult.Success -> result.data
        }
    }
}
