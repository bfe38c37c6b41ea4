/*
 * Periodically fetches the list of apps the server wants on the device and decides which of them
 * to hand to the installer. A WorkManager job, scheduled through the companion object, reads an
 * update-only flag from its input data, calls the box repository and passes the returned app list
 * to processSuccess. That method filters each entry by app-level and device-profile maintenance
 * windows and compares its version code with the installed package. For equal or lower versions it
 * may also check stored installation records, pruning records a year old or more first. All
 * selected entries go to the injected app installer in one call.
 */
package com.android.devicecontrol.works

import android.content.Context
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.android.devicecontrol.addons.App
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.addons.utils.extensions.versionCodeLong
import com.android.devicecontrol.core.addons.IApp
import com.android.devicecontrol.core.errors.model.ErrorWithApiErrorData
import com.android.devicecontrol.repository.Repository
import com.android.devicecontrol.utils.MaintenanceHelper
import com.android.devicecontrol.utils.Utils
import com.android.devicecontrol.utils.extension.logError
import com.brimevia.services.data.repository.IBoxRepository
import com.brimevia.services.network.RequestResult
import com.brimevia.services.newapiretrofit.models.AppData
import com.brimevia.services.newapiretrofit.models.AppsUpdateData
import com.brimevia.services.utils.Log
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.ISODateTimeFormat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AppsUpdateWork(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams),
    KoinComponent {
    /**
     * Set from input data at the start of each doWork and read in processSuccess; when true,
     * packages that are not installed yet are skipped, so only existing apps are updated.
     */
    var isUpdateOnly: Boolean = false
    private val app: IApp<App, AppData> by inject()
    private val boxRepository: IBoxRepository by inject()

    override suspend fun doWork(): Result {
        isUpdateOnly = inputData.getBoolean(IS_UPDATE, false)
        Log.i(TAG, "doWork isUpdateOnly: $isUpdateOnly")
        // A success whose data or app list is null still ends in success with nothing installed;
        // only a request error returns failure.
        when (val response = boxRepository.getAppsToInstall()) {
            is RequestResult.Success -> {
                TAG.logI("Success device response: ${response.data}")
                val appsUpdateData: AppsUpdateData? = response.data.data
                appsUpdateData?.appDataList?.let { processSuccess(it.toMutableList()) }
            }

            is RequestResult.Error -> {
                ErrorWithApiErrorData(response.error, "getAppsToInstall", TAG).logError()
                return Result.failure()
            }
        }

        return Result.success()
    }

    suspend fun processSuccess(appsToUpdate: List<AppData>) {
        if (appsToUpdate.isEmpty()) return
        val apkurls = mutableListOf<AppData>()
        appsToUpdate.forEach {
            // An app with its own maintenance flag is judged only by its own window. The
            // device-profile window below applies only to apps without that flag, and only when
            // the profile exists, is enabled and includes apps.
            if (it.maintenanceStatus &&
                !MaintenanceHelper.isInMaintenanceWindow(it)
            ) {
                Log.i(TAG, "App maintenance is enabled but not in the maintenance window.")
                return@forEach
            }
            val deviceProfileMaintenanceInfo =
                MaintenanceHelper.getDeviceProfileMaintenanceInfo()
            if (!it.maintenanceStatus &&
                deviceProfileMaintenanceInfo != null &&
                deviceProfileMaintenanceInfo.isEnabled &&
                deviceProfileMaintenanceInfo.isIncludeApps &&
                !MaintenanceHelper.isInMaintenanceWindow(deviceProfileMaintenanceInfo)
            ) {
                Log.i(
                    TAG,
                    "Device profile maintenance is enabled but not in maintenance window.",
                )
                return@forEach
            }

            val alreadyInstalledApp = Utils.findApplication(it.packageName)
            // Version comparison for an installed package. For example, server 12 against
            // installed 10 is queued as an update. 10 against 10 takes the same-version branch,
            // and 9 against 10 is considered only when downgrade is allowed.
            if (alreadyInstalledApp != null && it.packageName == alreadyInstalledApp.packageName) {
                // Check the version
                if (it.versionCode.toLong() > alreadyInstalledApp.versionCodeLong) {
                    Log.i(
                        TAG,
                        "Found update: ${alreadyInstalledApp.packageName} " +
                            "version code: ${alreadyInstalledApp.versionCode} " +
                            "update to version: ${it.versionCode}",
                    )
                    apkurls.add(it)
                } else if (it.versionCode.toLong() == alreadyInstalledApp.versionCodeLong) {
                    Log.i(
                        TAG,
                        "Found app: ${alreadyInstalledApp.packageName} " +
                            "same version code: ${alreadyInstalledApp.versionCode}",
                    )
                    // With replace-existing set, the stored record's dates decide a reinstall.
                    // Otherwise only test packages are re-added, with isUninstallPrevious cleared.
                    if (it.isReplaceExisting) {
                        eraseRecordsMoreThanAYear()
                        checkRecordsOfInstalledApps(it, apkurls)
                    } else {
                        if (it.isAllowTestPackage) {
                            it.isUninstallPrevious = false
                            apkurls.add(it)
                        } // else -> nothing to do
                    }
                } else if (it.versionCode.toLong() < alreadyInstalledApp.versionCodeLong) {
                    if (it.isAllowDowngrade) {
                        Log.i(
                            TAG,
                            "Found app: ${alreadyInstalledApp.packageName} " +
                                "version code: ${alreadyInstalledApp.versionCode} " +
                                "downgrade to version: ${it.versionCode}",
                        )
                        // Downgrades pass through the same pruning and record check as
                        // same-version replacements.
                        eraseRecordsMoreThanAYear()
                        checkRecordsOfInstalledApps(it, apkurls)
                    }
                }
            } else {
                // Not installed on the device: queued as a new install unless the run is
                // update-only.
                if (!this.isUpdateOnly) {
                    Log.i(TAG, "Adding: ${it.packageName}")
                    apkurls.add(it)
                }
            }
        }
        // The installer is called at most once per run, with the whole batch.
        if (apkurls.isNotEmpty()) {
            this.app.installOrUpdate(apkurls)
        } else {
            Log.i(TAG, "Empty list, no apps to install or update.")
        }
    }

    /**
     * Decides a reinstall by comparing the server's launch date with the stored installation date
     * for this app id. A blank id, a missing record or a missing launch date each lead to adding
     * the app. Every path that adds the app clears isUninstallPrevious first.
     */
    private fun checkRecordsOfInstalledApps(
        appData: AppData,
        apkurls: MutableList<AppData>,
    ) {
        if (!TextUtils.isEmpty(appData.id)) {
            val appEntity = Repository.getInstance().getById(appData.id)
            if (appEntity != null && appData.launchDateTime != null) {
                Log.i(
                    TAG,
                    "Checking launch date: ${appData.launchDateTime} " +
                        "last installation date= ${appEntity.installationDate}",
                )
                val launchDate =
                    DateTime.parse(appData.launchDateTime, ISODateTimeFormat.dateTimeParser())
                val installationDate =
                    DateTime.parse(
                        appEntity.installationDate,
                        ISODateTimeFormat.dateTimeParser(),
                    )
                // Added only when the installation is strictly earlier than the launch. An
                // installation one day before launch is added. The else branch covers installation
                // at or after the launch date, not only equal dates.
                if (installationDate.isBefore(launchDate)) {
                    Log.i(TAG, "Installing a younger version...")
                    appData.isUninstallPrevious = false
                    apkurls.add(appData)
                } else {
                    Log.i(
                        TAG,
                        "Launch date and installation date are the same, skipping...",
                    )
                }
            } else {
                Log.i(TAG, "No record of the app, adding for installation...")
                appData.isUninstallPrevious = false
                apkurls.add(appData)
            }
        } else {
            Log.i(TAG, "There is no previous id, adding...")
            appData.isUninstallPrevious = false
            apkurls.add(appData)
        }
    }

    /**
     * Collects ids of stored records whose installation day is 365 or more days before today and
     * deletes them in one call. It runs before checkRecordsOfInstalledApps, so that check sees the
     * pruned table.
     */
    private fun eraseRecordsMoreThanAYear() {
        val allApps = Repository.getInstance().getAll()
        var deleteIds: MutableList<String?>? = null
        allApps?.forEach {
            Log.i(TAG, "Entity: $it")
            val installationDate =
                DateTime.parse(it?.installationDate, ISODateTimeFormat.dateTimeParser())
            val currentDate = DateTime.now()
            // Both dates are truncated to the start of their day, so time of day is ignored. A
            // record from 364 days ago, late in the evening, counts as 364 and is kept.
            val daysPassed =
                Days
                    .daysBetween(
                        installationDate.withTimeAtStartOfDay(),
                        currentDate.withTimeAtStartOfDay(),
                    ).days
            Log.i(TAG, "Days has passed: $daysPassed")
            if (daysPassed >= 365) {
                // The list is created lazily, so it stays null when nothing qualifies and the
                // delete call is skipped.
                if (deleteIds == null) deleteIds = mutableListOf()
                deleteIds?.add(it?.id)
            }
        }
        deleteIds?.let {
            Log.i(TAG, "Deleting ids from database...")
            Repository.getInstance().deleteAppEntityIds(it)
        }
    }

    /**
     * The Koin-injected application context is needed to obtain the WorkManager instance outside a
     * worker.
     */
    companion object : KoinComponent {
        const val TAG = "AppsUpdateWork"
        private const val IS_UPDATE = "IS_UPDATE"
        private const val WORK_NAME = "AppsUpdateWork"
        val context: Context by inject()

        /**
         * Schedules the job under one unique name with a repeat interval in hours, running only
         * while a network is connected. CANCEL_AND_REENQUEUE replaces any already scheduled job of
         * that name, so calling again with a new interval or flag takes effect.
         */
        fun enqueuePeriodicRequest(
            timeInHours: Int,
            isUpdateOnly: Boolean,
        ) {
            val data =
                Data
                    .Builder()
                    .putBoolean(IS_UPDATE, isUpdateOnly)
                    .build()
            val constraints =
                Constraints
                    .Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val workerRequest =
                PeriodicWorkRequest
                    .Builder(
                        AppsUpdateWork::class.java,
                        timeInHours.toLong(),
                        TimeUnit.HOURS,
                    ).setInputData(data)
                    .setConstraints(constraints)
                    .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                workerRequest,
            )
        }

        /**
         * Cancels by the same unique name used when enqueuing, stopping future periodic runs.
         */
        fun cancelRequest() {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
