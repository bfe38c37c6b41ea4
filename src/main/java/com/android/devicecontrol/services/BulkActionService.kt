/*
 * Runs a bulk action delivered in a start intent, either executing it as a command or, if it is
 * already finished, confirming it with the repository. Execution goes through receivedCommand on
 * the IO scope. Its response marks the action finished and then synced, and a failure deletes it.
 * receivedCommand is built with the scope in onCreate before any start command can invoke it, and
 * onDestroy clears it before cancelling the scope. The BulkAction object passed along is mutated
 * in place by each step.
 */
package com.android.devicecontrol.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Parcelable
import android.util.Log

import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.addons.utils.extensions.dateNow
import com.android.devicecontrol.core.extensions.orFalse
import com.android.devicecontrol.data.network.model.BulkAction
import com.android.devicecontrol.data.repository.BulkActionRepository
import com.android.devicecontrol.domain.usecase.IStatusUseCase
import com.android.devicecontrol.remoteassistance.model.command.Command
import com.android.devicecontrol.remoteassistance.model.command.Reboot
import com.android.devicecontrol.remoteassistance.model.command.ReleaseCycle
import com.android.devicecontrol.remoteassistance.usecase.IReceivedCommandUseCase
import com.google.gson.Gson
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.BootstrapData
import com.brimevia.services.newapiretrofit.models.ReleaseData
import com.brimevia.services.utils.DataPreferences
import com.brimevia.services.utils.DataPreferences.Key

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BulkActionService : Service(), KoinComponent {
    private val boxRepository: IBoxRepository by inject()
    private val receivedCommand: IReceivedCommandUseCase by inject()
    private val repository: BulkActionRepository by inject()
    private val preferences: DataPreferences by inject()
    private val statusUseCase: IStatusUseCase by inject()

    /**
     * Lazy, so the scope is first created when onCreate hands it to receivedCommand.build.
     * Launched work runs on IO threads, not the main thread.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        Log.i(TAG, "onCreate")
        super.onCreate()
        // The first lambda pushes a fresh device status to the box repository each time
        // receivedCommand calls it. The second lambda always returns false.
        receivedCommand.build(this, scope, {
            TAG.logD("sendDeviceStatus")
            boxRepository.putStatus(status = statusUseCase.execute(this, true))
        }, { false })
    }

    override fun onDestroy() {
        // Clearing runs before scope.cancel(), so receivedCommand is released while the scope it
        // was built with is still active.
        receivedCommand.clear()
        scope.cancel()
        Log.i(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing or non-BulkAction extra skips all work, but the service still
        // returns START_STICKY.
        intent?.let {
            // From API 33 the typed getter is used. Older releases read a plain Parcelable and
            // cast it, so a wrong type becomes null rather than throwing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableExtra(BULK_ACTION_SERVICE_EXTRA, BulkAction::class.java)
            } else {
                it.getParcelableExtra<Parcelable>(BULK_ACTION_SERVICE_EXTRA) as? BulkAction
            }
        }?.let { bulkAction ->
            Log.i(TAG, "onStartCommand: $bulkAction")
            // finished == null is read as false, so an action with no finished flag is executed
            // rather than synced.
            if (bulkAction.finished.orFalse()) syncBulkAction(bulkAction = bulkAction)
            else executeBulkAction(bulkAction = bulkAction)
        }
        // START_STICKY lets the system restart the service after it is killed. A restart can
        // deliver a null intent, which the null check above turns into a no-op.
        return START_STICKY
    }

    private fun executeBulkAction(bulkAction: BulkAction) = runBlocking {
        // Every bulk action is built as a bulk action. A missing actionId becomes an empty id.
        val command = Command.factory(
            actionId = bulkAction.actionId.orEmpty(),
            actionType = bulkAction.actionType?.value,
            apkUrl = bulkAction.apkUrl,
            command = bulkAction.command,
            hdmiCecEnabled = bulkAction.hdmiCecEnabled,
            isBulkAction = true,
            isHidden = bulkAction.wifiIsHidden,
            lockReason = bulkAction.lockReason,
            notification = bulkAction.notification,
            packageName = bulkAction.packageName,
            releaseCycle = bulkAction.releaseCycle,
            resolution = bulkAction.resolution,
            password = bulkAction.wifiPassword,
            security = bulkAction.wifiSecurity,
            ssid = bulkAction.wifiSsid,
            uploadPostPolicy = bulkAction.uploadPostPolicy,
            withoutDialog = bulkAction.withoutDialog
        )

        // This launch uses the service scope, not the runBlocking scope, so runBlocking does not
        // wait for it. executeBulkAction returns once the command is launched, and the callbacks
        // below run later on IO.
        scope.launch {
            receivedCommand.invoke(
                command = command,
                onCommandResponse = { response ->
                    Log.i(TAG, "executeBulkAction Finish")
                    when (command) {
                        is Reboot -> finishBulkAction(bulkAction = bulkAction)
                        is ReleaseCycle -> {
                            // If reading, parsing or writing the bootstrap throws, onSuccess is
                            // skipped, so the action is neither finished nor synced. A missing
                            // stored bootstrap still counts as success.
                            runCatching {
                                val bootstrap = preferences.sharedPreferences.getString(
                                    Key.PREF_BOOTSTRAP.name, null
                                )?.let { Gson().fromJson(it, BootstrapData::class.java) }

                                bootstrap?.let {
                                    // A response that is not ReleaseData writes null release cycle
                                    // fields, and a bootstrap without a device is written back
                                    // without one.
                                    val releaseData = response as? ReleaseData
                                    preferences.put(
                                        key = Key.PREF_BOOTSTRAP, value = it.copy(device = it.device?.copy(
                                            releaseCycle = releaseData?.releaseCycle,
                                            releaseCycleLabel = releaseData?.releaseCycleLabel
                                        ))
                                    )
                                }
                            }.onSuccess {
                                finishBulkAction(bulkAction = bulkAction)
                                syncBulkAction(bulkAction = bulkAction)
                            }
                        }

                        else -> {
                            finishBulkAction(bulkAction = bulkAction)
                            syncBulkAction(bulkAction = bulkAction)
                        }
                    }
                },
                onCommandFinished = { },
                onCommandFailed = { deleteBulkAction(bulkAction = bulkAction) }
            )
        }
    }

    private fun finishBulkAction(bulkAction: BulkAction) = runBlocking {
        // Both fields are set on the shared object before the update call, so they stay set in
        // memory even if the update returns an Error.
        bulkAction.finished = true
        bulkAction.updatedAt = dateNow
        repository.update(bulkAction).let { result ->
            when (result) {
                is RequestResult.Success -> {
                    Log.i(TAG, "finishBulkAction Success: ${bulkAction.actionId}")
                }

                is RequestResult.Error -> {
                    Log.e(TAG, "finishBulkAction: ${result.error}")
                }
            }
        }
    }

    /**
     * For the id "device", no confirm call is made and the action is only marked synced locally.
     * Any other id, including a null one sent as an empty id, is confirmed first.
     */
    fun syncBulkAction(bulkAction: BulkAction) = runBlocking {
        if (bulkAction.actionId == "device") {
            bulkAction.synced = true
            bulkAction.updatedAt = dateNow
            // Returning here keeps the device case out of the confirm branch below.
            return@runBlocking repository.update(bulkAction)
        } else repository.confirm(actionId = bulkAction.actionId.orEmpty()).let { result ->
            when (result) {
                is RequestResult.Success -> {
                    Log.i(TAG, "syncBulkAction Success: ${bulkAction.actionId}")
                    // synced is set only after confirm succeeds. On Error, the action keeps its
                    // previous synced value and is not updated.
                    bulkAction.synced = true
                    bulkAction.updatedAt = dateNow
                    repository.update(bulkAction)
                }

                is RequestResult.Error -> {
                    Log.e(TAG, "syncBulkAction: ${result.error}")
                }
            }
        }
    }

    private fun deleteBulkAction(bulkAction: BulkAction) = runBlocking {
        repository.delete(bulkAction).let { result ->
            when (result) {
                is RequestResult.Success -> {
                    Log.i(TAG, "deleteBulkAction Success: ${bulkAction.actionId}")
                }

                is RequestResult.Error -> {
                    Log.e(TAG, "deleteBulkAction: ${result.error}")
                }
            }
        }
    }

    companion object {
        private const val TAG = "BulkActionService"

        private const val BULK_ACTION_SERVICE_EXTRA = "BulkActionServiceExtra"
        /**
         * Builds the intent onStartCommand reads, storing the action as a Parcelable under the
         * same extra key.
         */
        fun newIntent(context: Context, bulkAction: BulkAction): Intent {
            return Intent(context, BulkActionService::class.java).apply {
                putExtra(BULK_ACTION_SERVICE_EXTRA, bulkAction)
            }
        }
    }
}
