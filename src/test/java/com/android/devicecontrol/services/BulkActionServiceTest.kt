package com.android.devicecontrol.services

import android.content.Intent
import android.provider.Settings
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import com.android.devicecontrol.awaitOnMainLooper
import com.android.devicecontrol.data.network.model.BulkAction
import com.android.devicecontrol.data.repository.BulkActionRepository
import com.android.devicecontrol.database.DeviceControlDatabase
import com.android.devicecontrol.remoteassistance.model.command.CommandActionType
import com.android.devicecontrol.resetProgram
import com.android.devicecontrol.startBackend
import com.android.devicecontrol.works.BulkActionWork
import com.brimevia.services.network.RequestResult
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stubs.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class BulkActionServiceTest {

    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendStandIn
    private var service: ServiceController<BulkActionService>? = null

    @Before
    fun setUp() {
        // Robolectric's box has no serial number: the app names itself by the Android ID, which a box always has.
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071")
        backend = startBackend()
    }

    @After
    fun tearDown() {
        service?.destroy()
        backend.stop()
        resetProgram()
    }

    /** Hands a bulk-action push to the app as the push server would. */
    private fun push(bulkActionId: String, actionType: Int, fields: Map<String, String> = emptyMap()) {
        Robolectric.buildService(DCFirebaseMessagingService::class.java).get().onMessageReceived(
            RemoteMessage.Builder("box@fcm.googleapis.com").setData(
                mapOf(
                    "device_id" to "box",
                    "bulk_action_id" to bulkActionId,
                    "remote_action_type" to actionType.toString()
                ) + fields
            ).build()
        )
    }

    /** Runs the BulkActionService that the program asked to start, with its intent. */
    private fun startRequestedService() {
        val intent = generateSequence { shadowOf(application).nextStartedService }
            .first { it.component?.className == BulkActionService::class.java.name }
        service = Robolectric.buildService(BulkActionService::class.java, Intent(intent)).create().startCommand(0, 1)
    }

    /** finished and synced of each stored action with this id. */
    private fun stored(actionId: String): List<Pair<Boolean, Boolean>> = runBlocking(Dispatchers.IO) {
        KoinJavaComponent.get<DeviceControlDatabase>(DeviceControlDatabase::class.java)
            .query("SELECT finished, synced FROM bulk_actions WHERE actionId = ?", arrayOf(actionId))
            .use { cursor -> generateSequence { if (cursor.moveToNext()) (cursor.getInt(0) == 1) to (cursor.getInt(1) == 1) else null }.toList() }
    }

    private fun confirmed(): String? =
        backend.lastBody("POST", "/api/device/bulk-actions/confirm")?.asJsonObject?.get("action_id")?.asString

    @Test
    fun aBulkActionPushIsStoredRunFinishedAndConfirmed() {
        push("bulk-1", CommandActionType.Ping.value)
        assertEquals(listOf(false to false), stored("bulk-1"))

        startRequestedService()

        awaitOnMainLooper { stored("bulk-1") == listOf(true to true) }
        assertEquals("bulk-1", confirmed())
    }

    @Test
    fun aPushCarriesItsNotificationAsJsonText() {
        push("bulk-4", CommandActionType.Notification.value, mapOf("notification" to """{"id":"n-1","title":"Hello"}"""))

        assertEquals(1, stored("bulk-4").size)
        val intent = generateSequence { shadowOf(application).nextStartedService }.first()
        assertEquals("Hello", intent.getParcelableExtra<BulkAction>("BulkActionServiceExtra")!!.notification!!.title)
    }

    @Test
    fun aFailingBulkActionIsDeleted() {
        push("bulk-2", 999)
        assertEquals(1, stored("bulk-2").size)

        startRequestedService()

        awaitOnMainLooper { stored("bulk-2").isEmpty() }
        assertEquals(null, confirmed())
    }

    @Test
    fun bulkActionWorkConfirmsOneLeftUnsynced() {
        val repository = KoinJavaComponent.get<BulkActionRepository>(BulkActionRepository::class.java)
        val inserted = runBlocking {
            repository.insert(BulkAction(actionId = "bulk-3", actionType = CommandActionType.Ping, finished = true))
        }
        assertTrue(inserted is RequestResult.Success)

        val result = runBlocking { TestListenableWorkerBuilder<BulkActionWork>(application).build().doWork() }
        assertEquals(Result.success(), result)
        startRequestedService()

        awaitOnMainLooper { stored("bulk-3") == listOf(true to true) }
        assertEquals("bulk-3", confirmed())
    }
}
