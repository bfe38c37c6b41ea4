/*
 * Downloads APKs and installs, updates or removes packages, either through an optional
 * IntegrationsApi or through PackageManagerHelper, and reports when a run finishes. Each run
 * starts with install, installOrUpdate or uninstall, which reset the shared processedApps,
 * totalToProcess and receivedRemoteActionId. Each app then flows through downloadApp and
 * installFromLocalFile. Every outcome is recorded as a PackageInstaller status keyed by package
 * name, either directly on failure or through the public, synchronized processInstallationResult.
 * Once the number of recorded packages equals totalToProcess, showResults logs a summary, may show
 * a toast, clears the shared state and answers the remote action or sends the device status.
 * Starting a new run while another is pending overwrites that shared state.
 */
package com.android.devicecontrol.addons

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller.STATUS_FAILURE
import android.content.pm.PackageInstaller.STATUS_FAILURE_ABORTED
import android.content.pm.PackageInstaller.STATUS_FAILURE_BLOCKED
import android.content.pm.PackageInstaller.STATUS_FAILURE_CONFLICT
import android.content.pm.PackageInstaller.STATUS_FAILURE_INCOMPATIBLE
import android.content.pm.PackageInstaller.STATUS_FAILURE_INVALID
import android.content.pm.PackageInstaller.STATUS_FAILURE_STORAGE
import android.content.pm.PackageInstaller.STATUS_SUCCESS
import android.os.Environment
import android.util.Log
import android.widget.Toast
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.addons.utils.extensions.logI
import com.android.devicecontrol.core.errors.model.ErrorFailure.ErrorFailureCode
import com.android.devicecontrol.core.errors.model.ErrorInstallFailure
import com.android.devicecontrol.core.integrations.apis.IntegrationsApi
import com.android.devicecontrol.database.AppEntity
import com.android.devicecontrol.model.RemoteResponse
import com.android.devicecontrol.receivers.AppUpdatesReceiver
import com.android.devicecontrol.repository.Repository
import com.android.devicecontrol.server.socketio.ISocketIoImpl
import com.android.devicecontrol.utils.FileDownloadHelper
import com.android.devicecontrol.utils.PackageManagerHelper
import com.android.devicecontrol.utils.Utils
import com.android.devicecontrol.utils.extension.isFlavorAdmDemoIntegrations
import com.android.devicecontrol.utils.extension.isFlavorAdmIntegrations
import com.android.devicecontrol.utils.extension.isFlavorAdmh
import com.android.devicecontrol.utils.extension.isFlavorHadara
import com.android.devicecontrol.utils.extension.logError
import com.brimevia.services.newapiretrofit.models.AppData
import com.brimevia.services.utils.SystemPropertiesProxy
import java.io.File
import java.util.Collections
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils
import org.koin.java.KoinJavaComponent

class App : Addon() {
    /**
     * Set only by install and uninstall. When non-null, errors are also sent as a 400
     * RemoteResponse, PackageManagerHelper is told the work is a command, and the end of the run
     * answers this id instead of sending the device status.
     */
    private var receivedRemoteActionId: String? = null
    private val downloader: FileDownloadHelper = FileDownloadHelper.getInstance()
    /**
     * Runs on the IO dispatcher; the SupervisorJob keeps one failed batch launch from cancelling
     * the scope for later batches.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // Written from the batch's IO threads and the result receiver's thread.
    private val processedApps = Collections.synchronizedMap(mutableMapOf<String?, Int>())
    /**
     * Filled by installOrUpdate for each app and cleared when a batch starts.
     */
    private val appEntities = Collections.synchronizedList(mutableListOf<AppEntity>())
    /**
     * Holds the per-package prefix from getErrorInfo; processErrors prepends it to every error
     * message, and showResults clears it.
     */
    private val infoErrorApps = Collections.synchronizedMap(mutableMapOf<String?, String>())
    /**
     * Sets how many distinct package results end a run: 1 for install and uninstall, and the list
     * size for installOrUpdate.
     */
    private var totalToProcess = 0
    var mCheckAppUpdatesReceiver : AppUpdatesReceiver = AppUpdatesReceiver(this)
    /**
     * Invoked by showResults at the end of a run that has no remote action id; by default it does
     * nothing.
     */
    var sendDeviceStatusFunc: () -> Unit = { }
    private var showToasts = false
    private val pmHelper = PackageManagerHelper()
    /**
     * Null when Koin has no IntegrationsApi. In that case installs and removals go through
     * pmHelper and wait for a status, while with the api, success is recorded as soon as the api
     * call returns without throwing.
     */
    private val platformApi: IntegrationsApi? = KoinJavaComponent.getOrNull(IntegrationsApi::class.java)

    companion object {
        private const val TAG = "AppAddon"
    }

    /**
     * Registers the updates receiver, which is given this addon, and unregisters it in destroy.
     */
    override fun init(ctx: Context): Addon {
        mCheckAppUpdatesReceiver.register()
        return this
    }

    override fun destroy() {
        mCheckAppUpdatesReceiver.unregister()
    }

    /**
     * Downloads and installs an application from a URL [url] with package name [packageName],
     * associated with remote action [actionId].
     */
    suspend fun install(url: String?, packageName: String, fileSize: Int, actionId: String?) {
        TAG.logI("Installing from RA or bulk action...")
        // Resets the run so that this single app's result is enough to reach totalToProcess and
        // end it.
        processedApps.clear()
        totalToProcess = 1
        receivedRemoteActionId = actionId


        val data = AppData().apply {
            // An empty package name becomes "RA", the key that showResults prints as plain
            // "Application ..." when it is the only success or the only failure.
            this.packageName = packageName.ifEmpty { "RA" }
            this.apkPath = url.orEmpty()
            this.fileSize = fileSize
        }

        // Recorded before the download starts, so errors raised during the download already carry
        // the app's id and version text.
        infoErrorApps[data.packageName] = getErrorInfo(data)

        downloadAndInstall(data)
     }

    /**
     * Downloads and installs an application from a URL.
     */
    private suspend fun downloadAndInstall(appData: AppData) {
        // Any exception from downloading ends up here; it is recorded as STATUS_FAILURE, reported,
        // and then showResults checks whether this failure completes the run.
        try {
            val downloadApp = downloadApp(appData)

            // Local installation
            installFromLocalFile(downloadApp, appData)
        } catch (e: Exception) {
            val error = "Download failed for ${appData.packageName}: ${e.message}"
            Log.e(TAG, error)
            // The status must be recorded before showResults, otherwise the count would fall short
            // and the run would not end.
            addProcessedApp(appData.packageName, STATUS_FAILURE)
            processErrors(appData.packageName, error, ErrorFailureCode.InstallUninstallErrorDownloading)
            // Its error is sent: what is left of a finish broadcast is the end of the batch.
            showResults("com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED")
        }
    }

    /**
     * Installs or updates the applications in [appDataList] concurrently.
     *
     * For each app:
     *  1. Builds an [AppEntity] and records its info for error reporting.
     *  2. Clears the app data if `isClearData` is `true` and `isUninstallPrevious` is `false`,
     *     otherwise uninstalls the previous version if `isUninstallPrevious` is `true`.
     *  3. Downloads the APK from its `apkPath` and installs it.
     *
     * @param appDataList List of [AppData] containing the package name, version code, APK path,
     * and optional flags to
     * clear data or uninstall previous versions before installation.
     */
    fun installOrUpdate(appDataList: MutableList<AppData>) {
        TAG.logI("installOrUpdate")
        appEntities.clear()
        processedApps.clear()
        // Every app in the list must report a distinct package for the run to finish.
        totalToProcess = appDataList.size
        // A batch carries no remote action: its end sends the device status.
        receivedRemoteActionId = null
        scope.launch {
            // Starts all apps at once, each in its own async. Within one app, the data clear or
            // uninstall runs before the download.
            val jobs = appDataList.map { appData ->
                async {
                    appEntities.add(buildAppEntity(appData))
                    infoErrorApps[appData.packageName] = getErrorInfo(appData)
                    Log.i(TAG, "app: ${appData.packageName} isClearData = ${appData.isClearData} isUninstallPrevious = ${appData.isUninstallPrevious}")
                    // For example, isClearData true with isUninstallPrevious false clears data,
                    // while isUninstallPrevious true uninstalls whatever isClearData holds. Both
                    // false goes straight to the download.
                    if (appData.isClearData && !appData.isUninstallPrevious)
                        deleteAppData(appData.packageName, platformApi)
                    else if (appData.isUninstallPrevious)
                        // Any result recorded for this removal is stored under the same package
                        // key that the install result later overwrites.
                        removePackage(appData.packageName)

                    downloadAndInstall(appData)
                }
            }
            // Waits only for the download and install calls. On the pmHelper path, the install
            // statuses arrive later through processInstallationResult.
            jobs.awaitAll()
        }
    }

    /**
     * Downloads an application.
     */
    private suspend fun downloadApp(appData: AppData): File {
        val url = appData.apkPath
        // Unique, so that apps downloaded at once do not write the same file.
        val fileName = UUID.randomUUID()
        // Uses the external cache directory; for other flavors it falls back to the internal cache
        // directory when that is null or blank.
        var cacheDir = DeviceControl.getInstance().applicationContext.externalCacheDir?.absolutePath
        if (isFlavorAdmIntegrations() || isFlavorAdmDemoIntegrations()) {
            // The shared Download folder: /storage/emulated/0/Download/ on the boxes.
            cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/"
        } else {
            if (cacheDir.isNullOrBlank())
                cacheDir = DeviceControl.getInstance().applicationContext.cacheDir.absolutePath
        }

        // Produces a name such as "<random uuid>.apk", so parallel downloads never collide.
        val apkName = "$fileName.apk"
        TAG.logI("downloadApp: $url to $cacheDir/$apkName" )
        // Exceptions from the downloader propagate to downloadAndInstall, which records the
        // failure.
        return downloader.downloadFileSuspend(url, cacheDir, apkName)
    }

    /**
     * Installs an application from a local file.
     */
    private fun installFromLocalFile(file: File, appData: AppData) {
        // A missing or unreadable file gets the same bookkeeping as a failed download: a failure
        // status, an error report and an end-of-run check.
        if (!file.exists() || !file.canRead()) {
            addProcessedApp(appData.packageName, STATUS_FAILURE)
            val errorMsg = "File ${file.absolutePath} is not readable"
            Log.e(TAG, errorMsg)
            processErrors(appData.packageName, errorMsg, ErrorFailureCode.InstallUninstallErrorInstalling)
            showResults("com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED")
            return
        }

        TAG.logI("installFromLocalFile: ${file.absolutePath}")

        if (appData.packageName.isNotBlank() ) {
            // Stops the app before updating only if it is already installed and is not this app
            // itself. It uses the api's stopApp, or Utils.forceStopApp when there is no api.
            if (DeviceControl.getInstance().packageName != appData.packageName && Utils.findApplication(appData.packageName) != null) {
                Log.i(TAG, "Forcing stop ${appData.packageName} before update...")
                platformApi?.stopApp(appData.packageName) ?: Utils.forceStopApp(DeviceControl.getInstance(), appData.packageName)
            }
        }

        try {
            // With the api, success is recorded synchronously and then the finish broadcast is
            // sent with the APK path. Any exception falls into the catch below as an install
            // failure.
            platformApi?.also { api ->
                TAG.logI("Installing using integrations api package name: ${appData.packageName}")
                api.installApp(file.absolutePath, appData.packageName)
                processInstallationResult("com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED", STATUS_SUCCESS, appData.packageName, file.absolutePath)
                sendFinishBroadcast("com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED", file.absolutePath, appData.packageName)
            } ?: run {
                // Enables the install flag before the PackageManagerHelper install; showResults
                // disables it once the run ends.
                setInstallationFlagIfNeeded(true)
                // No result is recorded here. The run only counts this package once
                // processInstallationResult receives its status.
                pmHelper.installPackage(file.absolutePath, appData.packageName, receivedRemoteActionId != null)
            }
        } catch (e: Exception) {
            val errorMsg = "Install failed for ${appData.packageName}: ${e.message}"
            Log.e(TAG, errorMsg)
            addProcessedApp(appData.packageName, STATUS_FAILURE)
            processErrors(appData.packageName, errorMsg, ErrorFailureCode.InstallUninstallErrorInstalling)
            showResults("com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED")
        }
    }

    /**
     * Processes installation errors.
     */
    private fun processErrors(packageName: String?, errorMsg: String, errorFailureCode: ErrorFailureCode) {
        // Combines the app's id and version prefix with the specific error text.
        val msg = infoErrorApps[packageName] + errorMsg
        // Only runs started by a remote action send the 400 response, but the failure is always
        // logged through ErrorInstallFailure.
        receivedRemoteActionId?.let {
            val response = RemoteResponse(400, it).apply {
                this.errorMessage = msg
            }
            ISocketIoImpl.sendResponse(response)
        }
        ErrorInstallFailure(errorFailureCode, msg, "sendInfoFailure", TAG).logError()
    }

    /**
     * Builds an AppEntity from AppData.
     */
    private fun buildAppEntity(appData: AppData): AppEntity {
        return AppEntity().apply {
            packageName = appData.packageName
            versionCode = appData.versionCode
            // Falls back to the version code as text when the app has no id.
            id = appData.id ?: appData.versionCode.toString()
        }
    }

    private fun addProcessedApp(packageName: String?, status: Int) {
        // Overwrites any earlier status for the same package, so a package counts once.
        processedApps[packageName] = status
    }

    /** Uninstalls [packageName] for the remote action [actionId], counted as one app as [install] counts its app. */
    fun uninstall(packageName: String?, actionId: String) {
        // Resets the run so that this one removal result ends it.
        processedApps.clear()
        totalToProcess = 1
        receivedRemoteActionId = actionId
        removePackage(packageName)
    }

    private fun removePackage(packageName: String?) {
        // Reports the error and returns without recording a status for the package.
        if (packageName.isNullOrBlank()) {
            Log.i(TAG, "[uninstall] Invalid package name")
            val errorMsg = "[uninstall] Invalid package name"
            processErrors(packageName, errorMsg, ErrorFailureCode.InstallUninstallErrorInstalling)
            return
        }

        // A package that is not installed is treated as removed successfully, through the same
        // result and broadcast path as an api removal.
        if (Utils.findApplication(packageName )== null) {
            TAG.logI("App $packageName not found, so not need to uninstall")
            // Simulate a successful uninstallation broadcast
            processInstallationResult("SESSION_API_PACKAGE_UNINSTALLED", STATUS_SUCCESS, packageName, null)
            sendFinishBroadcast("SESSION_API_PACKAGE_UNINSTALLED", null, packageName)
            return
        }

        // The return inside the inline also block leaves removePackage, so pmHelper is not used
        // when the api exists.
        platformApi?.also { api ->
            api.removeApp(packageName)
            // Simulate a successful uninstallation broadcast
            processInstallationResult("SESSION_API_PACKAGE_UNINSTALLED", STATUS_SUCCESS, packageName, null)
            sendFinishBroadcast("SESSION_API_PACKAGE_UNINSTALLED", null, packageName)
            return
        }

        setInstallationFlagIfNeeded(true)

        // On this path the removal status arrives later through processInstallationResult.
        pmHelper.deletePackage(packageName, receivedRemoteActionId != null)
    }

    private fun setInstallationFlagIfNeeded(isEnabled: Boolean) {
        // Only the Hadara and Admh flavors write persist.sys.isInstallEnabled; for other flavors
        // this does nothing.
        if (isFlavorHadara() || isFlavorAdmh()) {
            SystemPropertiesProxy.set("persist.sys.isInstallEnabled", isEnabled.toString())
        }
    }

    /**
     * Synchronized with showResults (the lock is reentrant), so concurrent results update the
     * count and end the run one at a time. Only the two session actions are handled; any other
     * action is ignored. On failure, the error is reported before the status is recorded.
     */
    @Synchronized
    fun processInstallationResult(action: String,
        status: Int,
        packageName: String?,
        apkPath: String?
    ) {
        if (action == "com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED" ||
            action == "SESSION_API_PACKAGE_UNINSTALLED") {
            val actionInstallUninstall = if (action == "com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED") "installing" else "uninstalling"

            if (status != STATUS_SUCCESS) {
                val installationError =  "Error on $actionInstallUninstall $packageName reason: ${getFailureReason(status)}"
                processErrors(packageName, installationError, ErrorFailureCode.InstallUninstallErrorInstalling)
            }

            addProcessedApp(packageName, status)

            if (action == "com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED") {
                // The downloaded APK is deleted after any install result, whether success or
                // failure.
                deleteRemainingApk(apkPath, packageName)
            }

            // For example, in a batch of three, the third distinct package's result makes the
            // sizes equal and triggers the summary.
            if (processedApps.size == totalToProcess) {
                TAG.logI("processInstallationResult processedApps: $processedApps.size totalToProcess: $totalToProcess")
                showResults(action)
            }
        }
    }

    /**
     * Sent only to this app's own package. It carries the original action, the package name, the
     * command flag and the APK path, which is null for removals.
     */
    private fun sendFinishBroadcast(action: String?, apkPath: String?, packageName: String?) {
        val context = DeviceControl.getInstance()
        val finishIntent = Intent().apply {
            this.action = "com.android.devicecontrol.SESSION_API_PACKAGE_FINISHED"
            putExtra("action", action)
            putExtra("com.android.devicecontrol.EXTRA_PACKAGE_NAME2", packageName)
            putExtra("com.android.devicecontrol.EXTRA_IS_COMMAND", receivedRemoteActionId != null)
            putExtra("com.android.devicecontrol.EXTRA_APK_PATH", apkPath)
            `package` = context.packageName
        }

        context.sendBroadcast(finishIntent)
    }

    @Synchronized
    private fun showResults(action: String) {
        // Shown only once every app is processed; of two results that end the batch at once, the first shows it and clears processedApps.
        if (processedApps.size != totalToProcess) return
        // Splits the recorded statuses into successes and everything else.
        val successfulApps: MutableMap<String?, Int> = processedApps.filterValues { it == STATUS_SUCCESS }.toMutableMap()
        val failedApps: MutableMap<String?, Int> = processedApps.filterValues { it != STATUS_SUCCESS }.toMutableMap()

        val status = if (action == "com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED") "installed" else "uninstalled"

        val message = StringBuilder()

        successfulApps.forEach{
            // For example, a single successful "RA" gives "Application installed with success.",
            // while successes for a and b give "installed with success: a b ".
            if (it.key == "RA" && successfulApps.size == 1) {
                message.append("Application $status with success.")
            } else {
                // The header is added only once, before the first listed package.
                if (!message.contains("$status with success:"))
                    message.append("$status with success: ")
                message.append("${it.key}" + " ")
            }
        }

        failedApps.forEach{
            // For example, STATUS_FAILURE_STORAGE becomes "storage failed" in "x, Reason: storage
            // failed".
            val reason = getFailureReason(it.value)
            if (it.key == "RA" && failedApps.size == 1) {
                message.append("Application $status with failure: $reason")
            } else {
                if (!message.contains("$status with failure:"))
                    message.append("$status with failure: ")
                message.append("${it.key}, Reason: $reason" + " ")
                message.append(" ")
            }
        }

        TAG.logI(message.toString())

        // Resets the install flag, then reads the toast setting fresh from the offline bootstrap
        // for each run.
        setInstallationFlagIfNeeded(false)
        getShowToastConfigs()
        if (showToasts) {
            showToast(message.toString())
        }

        // Clears state before answering, so the next run starts empty. Then it sends the
        // remote-action response with an image, or calls sendDeviceStatusFunc when there is no
        // action id.
        processedApps.clear()
        infoErrorApps.clear()
        receivedRemoteActionId?.let {
            ISocketIoImpl.sendResponseWithImage(it)
        } ?: sendDeviceStatusFunc.invoke()
    }

    private fun getShowToastConfigs() {
        val content = Repository.getInstance().loadOfflineBootstrap()
        // A missing bootstrap, missing configs or a null isShowActions all leave toasts off.
        val isShowActions = content?.let { it.configs?.remote?.isShowActions }
        showToasts = (isShowActions != null && isShowActions)
    }

    private fun deleteRemainingApk(apkPath: String?, packageName: String?) {
        // Skips null or empty paths, which covers removals. It also never deletes when the package
        // is this app's own.
        if (!apkPath.isNullOrEmpty() && packageName != DeviceControl.getInstance().packageName) {
            Log.i(TAG, "Cleaning apk: $apkPath...")
            val file = File(apkPath)
            FileUtils.deleteQuietly(file)
        }
    }

    internal fun getErrorInfo(appData: AppData): String {
        return buildString {
            // Null or blank entries are dropped, so a missing id or version name leaves no extra
            // spaces in the joined text.
            append(listOf(appData.id, appData.packageName, appData.versionCode, appData.versionName).filterNot { it.isNullOrBlank() }.joinToString (" "))
            append("\nError: ")
        }
    }

    private fun showToast(message: String) {
        // Posts to the Main dispatcher because the toast is created and shown on the main thread;
        // each toast uses its own new scope.
        CoroutineScope(Dispatchers.Main).launch {
            val toast = Toast.makeText(
                DeviceControl.getInstance().applicationContext,
                message,
                Toast.LENGTH_LONG
            )
            toast.show()
        }
    }

    private fun getFailureReason(result: Int): String? {
        var reason: String? = null
        // Any code not listed, including STATUS_SUCCESS, leaves the reason null.
        when (result) {
            STATUS_FAILURE -> reason = "failure"
            STATUS_FAILURE_BLOCKED -> reason = "blocked"
            STATUS_FAILURE_ABORTED -> reason = "aborted"
            STATUS_FAILURE_INVALID -> reason = "invalid"
            STATUS_FAILURE_CONFLICT -> reason = "conflict"
            STATUS_FAILURE_STORAGE -> reason = "storage failed"
            STATUS_FAILURE_INCOMPATIBLE -> reason = "incompatible"
        }

        return reason
    }
}
