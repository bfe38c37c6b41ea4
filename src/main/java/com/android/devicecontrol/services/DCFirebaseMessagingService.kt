/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging. Each incoming data map
 * is converted to JSON and parsed into a RemotePushAction. Remote-assistance pushes become a
 * RemotePushCommand handed to RemoteAssistanceService. Bulk-action pushes are copied into a
 * BulkAction, stored through the injected repository, and then started in BulkActionService with
 * the stored id. A refreshed token is submitted for registration only when the saved bootstrap
 * says push is enabled and its platform is firebase.
 */
package com.android.devicecontrol.services

import android.util.Log
import com.android.devicecontrol.addons.utils.extensions.dateNow
import com.android.devicecontrol.core.extensions.orFalse
import com.android.devicecontrol.data.network.model.BulkAction
import com.android.devicecontrol.data.network.model.RemotePushAction
import com.android.devicecontrol.data.repository.BulkActionRepository
import com.android.devicecontrol.model.RemotePushCommand
import com.android.devicecontrol.model.RemoteRequestCommand
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason
import com.android.devicecontrol.repository.Repository
import com.android.devicecontrol.works.RegisterPushServicesWork
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.PushyData
import com.brimevia.services.utils.extensions.launchIO
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DCFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {
    companion object {
        private const val TAG = "DCMessagingService"
    }

    /**
     * Resolved through Koin on first access, so the lookup happens when the first bulk-action
     * message arrives.
     */
    private val repository by inject<BulkActionRepository>()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.i(TAG, "onReceive: " + remoteMessage.data)
        val gson = Gson()
        // The data map is turned into JSON first so Gson can fill RemotePushAction from its keys.
        // Push data values are strings: the notification and the upload policy arrive as JSON text
        // and are read as the objects they hold.
        val jsonObject = gson.toJsonTree(remoteMessage.data).asJsonObject.apply {
            for (key in listOf("notification", "upload_post_policy")) {
                get(key)?.let { add(key, JsonParser.parseString(it.asString)) }
            }
        }
        val data = gson.fromJson(jsonObject, RemotePushAction::class.java)
        // Remote assistance is checked first, so a message matching both checks is handled only as
        // remote assistance, and a message matching neither is only logged.
        if (data.isRemoteAssistance()) {
            val command = RemotePushCommand().apply {
                deviceId = data.deviceId
                remoteSessionId = data.remoteSessionId
                remoteActionId = data.remoteActionId
                // A missing action type falls back to the undefined constant instead of leaving
                // the command without a type.
                actionType = data.remoteActionType?.value ?: RemoteRequestCommand.ACTION_TYPE_UNDEFINED
            }

            Log.i(TAG, command.toString())

            RemoteAssistanceService.startService(command, applicationContext)
        } else if (data.isBulkAction()) {
            // Fields are copied as received, except that the lock reason is always the bulk-action
            // reason and the creation time is the moment the message is handled.
            val bulkAction = BulkAction(
                deviceId = data.deviceId,
                actionId = data.bulkActionId,
                action = data.remoteActionId,
                actionType = data.remoteActionType,
                apkUrl = data.apkUrl,
                packageName = data.packageName,
                command = data.command,
                releaseCycle = data.releaseCycle,
                hdmiCecEnabled = data.hdmiCecEnabled,
                notification = data.notification,
                resolution = data.resolution,
                wifiIsHidden = data.wifiIsHidden,
                wifiPassword = data.wifiPassword,
                wifiSecurity = data.wifiSecurity,
                wifiSsid = data.wifiSsid,
                uploadPostPolicy = data.uploadPostPolicy,
                withoutDialog = data.withoutDialog,
                lockReason = DeviceLockReason.BULK_ACTION.value,
                createdAt = dateNow
            )

            // runBlocking holds the callback thread until the insert finishes, so the service is
            // started only after the row exists and has an id.
            runBlocking {
                when (val result = repository.insert(bulkAction)) {
                    is RequestResult.Error -> {
                        // On failure no service is started, so the action is logged but never run.
                        Log.e(TAG, "onReceive", result.error)
                    }

                    is RequestResult.Success -> {
                        Log.i(
                            TAG,
                            "onReceive: Success " + result.data
                        )

                        // The id returned by the insert is narrowed to Int and set before the
                        // object goes into the intent, so BulkActionService receives the stored
                        // row's id.
                        bulkAction.id = result.data.toInt()
                        applicationContext.startService(
                            BulkActionService.newIntent(applicationContext, bulkAction)
                        )
                    }
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        Log.i(TAG, "Refreshed token: $token")

        // If the bootstrap or its push config is absent, isEnabled becomes false and the token is
        // not submitted.
        val bootstrap = Repository.getInstance().loadOfflineBootstrap()
        val pushConfigs = bootstrap?.configs?.push
        val isEnabled = pushConfigs?.isEnabled.orFalse()

        // The platform name is compared ignoring case, and a null platform compares as not equal.
        val isFirebase = pushConfigs?.platform.equals("firebase", true)
        // `and` does not short-circuit, but both values are already computed, so the result is the
        // same as with &&.
        if (isFirebase and isEnabled) {
            // The token goes into PushyData's notificationId field and is submitted from inside
            // launchIO, unlike the blocking insert used for bulk actions.
            launchIO {
                val pushyData = PushyData()
                pushyData.notificationId = token
                RegisterPushServicesWork.submitPushyData(pushyData)
            }
        }
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        Log.i(TAG, "On deleted messages...")
    }
}
