package com.android.devicecontrol.works

import android.app.AlarmManager
import android.provider.Settings
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import com.android.devicecontrol.core.data.repository.INotificationRepository
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.services.NotificationService
import com.android.devicecontrol.startBackend
import com.brimevia.services.data.model.notification.Notification
import com.google.gson.JsonParser
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class NotificationWorkTest {

    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        // Robolectric's box has no serial number: the app names itself by the Android ID, which a box always has.
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071")
        backend = startBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
        resetProgram()
    }

    private fun serve(json: String) = backend.publishNotification(JsonParser.parseString(json).asJsonObject)

    /** Runs the work as WorkManager would for the data that NotificationWork.Help queues. */
    private fun runWork(action: String, notification: String? = null): Result = runBlocking {
        TestListenableWorkerBuilder<NotificationWork>(application)
            .setInputData(workDataOf("action" to action, "notification" to notification))
            .build()
            .doWork()
    }

    private fun localNotifications(): List<Notification> = runBlocking {
        KoinJavaComponent.get<INotificationRepository>(INotificationRepository::class.java).localNotifications()
    }

    @Test
    fun bootSyncStoresTheServedNotificationsAndShowsTheBootOnes() {
        serve("""{"id":"boot-1","frequency":"boot","position":"center","type":"popup","title":"Welcome"}""")
        serve("""{"id":"once-1","frequency":"once","position":"top_left","type":"popup","title":"Later"}""")

        assertEquals(Result.success(), runWork("actionSyncBoot"))

        assertEquals(setOf("boot-1", "once-1"), localNotifications().map { it.id }.toSet())
        val started = generateSequence { shadowOf(application).nextStartedService }
            .first { it.component?.className == NotificationService::class.java.name }
        assertEquals(
            listOf("boot-1"),
            started.getParcelableArrayListExtra("notifications", Notification::class.java)!!.map { it.id }
        )
    }

    @Test
    fun aScheduleNotificationSetsItsAlarm() {
        serve("""{"id":"daily-1","frequency":"schedule","repeatTime":"daily","position":"center","type":"popup"}""")

        assertEquals(Result.success(), runWork("actionSyncPeriodic"))

        assertEquals(listOf("daily-1"), localNotifications().map { it.id })
        val fired = shadowOf(application.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .mapNotNull { alarm -> alarm.operation?.let { shadowOf(it).savedIntent } }
            .single { it.component?.className == NotificationService::class.java.name }
        assertEquals(
            "daily-1",
            fired.getParcelableArrayListExtra("notifications", Notification::class.java)!!.single().id
        )
    }

    private fun notificationAlarms() = shadowOf(application.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { alarm -> alarm.operation?.let { shadowOf(it).savedIntent }?.component?.className == NotificationService::class.java.name }

    @Test
    fun anUpdateToOnceCancelsTheScheduledAlarm() {
        val daily = """{"id":"daily-2","frequency":"schedule","repeatTime":"daily","position":"center","type":"popup"}"""
        assertEquals(Result.success(), runWork("actionSchedule", daily))
        assertEquals(1, notificationAlarms().size)

        assertEquals(Result.success(), runWork("actionUpdate", daily.replace("schedule", "once")))
        assertEquals(0, notificationAlarms().size)
    }

    @Test
    fun anAlarmIsSetAtItsNextTimeAfterNow() {
        val work = TestListenableWorkerBuilder<NotificationWork>(application).build()
        val at = { month: Int, day: Int, hour: Int, minute: Int ->
            Calendar.getInstance().apply { set(2026, month, day, hour, minute, 0); set(Calendar.MILLISECOND, 0) }
        }
        val alarmFor = { lastScheduled: String, repeat: String ->
            val json = """{"id":"n-3","frequency":"schedule","repeatTime":"$repeat","lastScheduledTime":"$lastScheduled","position":"center","type":"popup"}"""
            runBlocking { work.doWork(mapOf("action" to "actionUpdate", "notification" to json), at(Calendar.MARCH, 20, 10, 30)) }
            notificationAlarms().single().triggerAtTime
        }

        // A later month on a lower day number keeps its date.
        assertEquals(at(Calendar.APRIL, 5, 11, 0).timeInMillis, alarmFor("2026-04-05T11:00:00", "daily"))
        // Yesterday's time, passed today within the hour: tomorrow.
        assertEquals(at(Calendar.MARCH, 21, 10, 5).timeInMillis, alarmFor("2026-03-19T10:05:00", "daily"))
        // An hourly one that starts on a later day keeps its hour.
        assertEquals(at(Calendar.APRIL, 5, 8, 15).timeInMillis, alarmFor("2026-04-05T08:15:00", "hourly"))
    }

    @Test
    fun anUnknownActionFails() {
        assertEquals(Result.failure(), runWork("actionNone"))
    }
}
