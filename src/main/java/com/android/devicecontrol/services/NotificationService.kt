/*
 * Runs notification handling as an Android service; the shared logic lives in
 * INotificationService, and this class supplies dependencies from Koin plus a background scope.
 * Each start command launches the one-argument onStartCommand on an IO-dispatcher coroutine. The
 * notification list is the one held by the companion Help, so every instance of the service shares
 * it. Destroying the service cancels the scope along with any handling still running.
 */
package com.android.devicecontrol.services

import android.content.Context
import android.content.Intent
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.core.services.notification.INotificationService
import com.android.devicecontrol.core.services.notification.INotificationServiceHelp
import com.android.devicecontrol.core.ui.dialog.IAlertDialog
import com.android.devicecontrol.core.usecases.notification.NotificationConditionsUseCase
import com.android.devicecontrol.core.works.notification.INotificationWorkHelp
import com.android.devicecontrol.utils.extension.getAppendedStatus
import com.brimevia.services.data.local.StatusDao
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.newapiretrofit.models.Status
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NotificationService : INotificationService(), KoinComponent {
    companion object Help : INotificationServiceHelp(NotificationService::class.java)

    override val dialog by inject<IAlertDialog>()

    override val context: Context get() = applicationContext

    override val notificationWorkHelp by inject<INotificationWorkHelp>()

    override val useCase by inject<NotificationConditionsUseCase>()

    /**
     * Read anew from the status DAO through getAppendedStatus on every access; nothing is cached
     * here.
     */
    override val deviceStatus: Status? get() = statusDao.getAppendedStatus()

    /**
     * Created on first use, which is the first start command or onDestroy.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }

    override val notifications: MutableList<Notification>
        get() = Help.notifications

    private val statusDao: StatusDao by inject()

    override fun stopService() {
        stopSelf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The parent's start result is returned at once while the handling runs on an IO thread,
        // so the returned start mode does not wait for that work.
        scope.launch { onStartCommand(intent) }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        "CustomNotificationsService".logD("onDestroy")
        // Cancelling stops coroutines still running for earlier start commands; anything launched
        // on this scope afterwards would be cancelled immediately.
        scope.cancel()
        super.onDestroy()
    }

}
