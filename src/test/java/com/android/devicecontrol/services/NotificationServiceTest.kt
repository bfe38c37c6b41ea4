package com.android.devicecontrol.services

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.android.devicecontrol.R
import com.android.devicecontrol.awaitOnMainLooper
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.screenshot
import com.brimevia.services.data.local.StatusDao
import com.brimevia.services.data.model.notification.Conditions
import com.brimevia.services.data.model.notification.Notification
import com.brimevia.services.data.model.notification.NotificationFrequency
import com.brimevia.services.data.model.notification.NotificationPosition
import com.brimevia.services.data.model.notification.NotificationType
import com.brimevia.services.newapiretrofit.models.Status
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotificationServiceTest {

    private val application get() = RuntimeEnvironment.getApplication()
    private val overlays: List<View>
        get() = Shadow.extract<ShadowWindowManagerImpl>(application.getSystemService(WindowManager::class.java)).views

    @Before
    fun setUp() {
        // Robolectric's box has no serial number: the app names itself by the Android ID, which a box always has.
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071")
        ShadowSettings.setCanDrawOverlays(true)
        WorkManagerTestInitHelper.initializeTestWorkManager(
            application, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        // The device reports Android 15.
        KoinJavaComponent.get<StatusDao>(StatusDao::class.java).setStatus(
            Status(identification = JsonObject().apply { addProperty("android_version", "15") })
        )
    }

    @After
    fun tearDown() {
        resetProgram()
    }

    private fun notification(id: String, androidVersion: String, endTime: String? = null) = Notification(
        id = id,
        frequency = NotificationFrequency.Once,
        position = NotificationPosition.Center,
        type = NotificationType.PopUp,
        title = "Maintenance tonight",
        message = "The service stops from 2:00 to 4:00.",
        dismissText = "OK",
        dismissTime = 2,
        endTime = endTime,
        conditions = Conditions(androidVersion = androidVersion)
    )

    /** Starts NotificationService as the works and alarms do and runs it until it stops itself. */
    private fun show(notification: Notification, whileShown: (View) -> Unit = {}) {
        NotificationService.Help.startService(application, arrayListOf(notification), "test")
        val intent = generateSequence { shadowOf(application).nextStartedService }
            .first { it.component?.className == NotificationService::class.java.name }
        val service = Robolectric.buildService(NotificationService::class.java, intent)
            .create()
            .startCommand(0, 1)
        // Task by task: one idle() can run the overlay's first drawing, slow here, and its timed dismissal too.
        val end = System.currentTimeMillis() + 30_000
        while (overlays.isEmpty() && !shadowOf(service.get()).isStoppedBySelf) {
            assertTrue("not shown nor stopped within 30 s", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).run { if (isIdle) Thread.sleep(20) else runOneTask() }
        }
        overlays.firstOrNull()?.let(whileShown)
        awaitOnMainLooper { shadowOf(service.get()).isStoppedBySelf }
        service.destroy()
    }

    /** The states of the cancel works that the service queued, once they have run. */
    private fun cancelWorks(): List<WorkInfo.State> {
        val works = { WorkManager.getInstance(application).getWorkInfosForUniqueWork("CustomNotificationsWork-cancel").get() }
        awaitOnMainLooper { works().all { it.state.isFinished } }
        return works().map { it.state }
    }

    @Test
    fun aOnceNotificationWhoseConditionsHoldIsShown() {
        var title: CharSequence? = null
        show(notification("shown", androidVersion = "15")) { overlay ->
            awaitOnMainLooper { overlay.findViewById<TextView>(R.id.text_title) != null }
            title = overlay.findViewById<TextView>(R.id.text_title)!!.text
            screenshot(overlay, "notification-popup")
            assertTrue(overlay.width > 0 && overlay.height > 0)
        }
        assertEquals("Maintenance tonight", title)
        // Shown once: its work is cancelled.
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), cancelWorks())
    }

    @Test
    fun aNotificationWhoseConditionsFailIsNotShownAndCancelled() {
        var shown = false
        show(notification("other-version", androidVersion = "9")) { shown = true }
        assertFalse(shown)
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), cancelWorks())
    }

    @Test
    fun anExpiredNotificationIsNotShownAndCancelled() {
        var shown = false
        show(notification("expired", androidVersion = "15", endTime = "2020-01-01T00:00:00")) { shown = true }
        assertFalse(shown)
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), cancelWorks())
    }
}
