/*
 * Base class for addons that install or uninstall apps and report the outcome. Subclasses call
 * showResult with a PackageInstaller status, and getFailureReason turns that status into a reason
 * or null. When receivedRemoteActionId is present, showResult builds a message, can show it as a
 * toast and answers over the socket. When it is absent, showResult only calls sendDeviceStatus.
 * Subclasses supply the toast switch, the action id, the status sender and, if needed, a cleanup
 * hook.
 */
package com.android.devicecontrol.addons

import android.content.pm.PackageInstaller.STATUS_FAILURE
import android.content.pm.PackageInstaller.STATUS_FAILURE_ABORTED
import android.content.pm.PackageInstaller.STATUS_FAILURE_BLOCKED
import android.content.pm.PackageInstaller.STATUS_FAILURE_CONFLICT
import android.content.pm.PackageInstaller.STATUS_FAILURE_INCOMPATIBLE
import android.content.pm.PackageInstaller.STATUS_FAILURE_INVALID
import android.content.pm.PackageInstaller.STATUS_FAILURE_STORAGE
import android.util.Log
import android.widget.Toast
import com.android.devicecontrol.DeviceControl
import com.android.devicecontrol.model.RemoteResponse
import com.android.devicecontrol.repository.Repository
import com.android.devicecontrol.server.socketio.ISocketIoImpl
import com.android.devicecontrol.utils.Utils
import com.android.devicecontrol.utils.extension.isFlavorHadara
import com.brimevia.services.newapiretrofit.models.ErrorFailure
import com.brimevia.services.utils.SystemPropertiesProxy
import com.brimevia.services.utils.extensions.launchMain
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

abstract class AddonApp : Addon() {

  companion object {
    const val ERROR_DOWNLOADING = 0
    const val ERROR_INSTALLING = 1
    const val TAG = "AppAddon"

    /**
     * Formats the date with Utils.DATE_FORMAT in the default locale, logs it and stores the
     * resulting string.
     */
    fun setUpdateTime(updateTime: Date) {
      val lastUpdateTime = SimpleDateFormat(Utils.DATE_FORMAT, Locale.getDefault()).format(updateTime)
      Log.i(TAG, "Setting last time update verification: $lastUpdateTime")
      Utils.setLastUpdateTime(lastUpdateTime)
    }
  }

  protected abstract val showToasts: Boolean
  /**
   * A non-null value selects the socket-response branch of showResult, and null selects
   * sendDeviceStatus.
   */
  protected abstract val receivedRemoteActionId: String?

  protected fun sendInfoFailure(errorFailureCode: Int, errorInfo: String?) {
    Repository.getInstance()
      .sendInstallFailure(ErrorFailure().apply {
        errorData = errorInfo
        errorCode = errorFailureCode
      })
  }

  protected fun sendResponse(
    message: String?,
    code: Int,
    remoteActionId: String?
  ) {
    val sendAppResponse = RemoteResponse(code, remoteActionId)
    sendAppResponse.errorMessage = message
    ISocketIoImpl.sendResponse(sendAppResponse)
  }

  protected fun showToastInfo(message: String) {
    // Posts to the main thread, because showResult carries no guarantee about which thread calls
    // it.
    launchMain {
      Toast.makeText(DeviceControl.getInstance(), message, Toast.LENGTH_SHORT).show()
    }
  }

  protected abstract fun sendDeviceStatus()

  /**
   * Hook that showResult calls only after an install result, whether it succeeded or failed. By
   * default it does nothing.
   */
  protected open fun filePathDeleteQuietly() {

  }
  /**
   * Any status not listed, STATUS_SUCCESS included, gives null, and callers treat null as success.
   * For example, STATUS_FAILURE_STORAGE gives "storage failed".
   */
  protected fun getFailureReason(result: Int) = when (result) {
    STATUS_FAILURE -> "failure"
    STATUS_FAILURE_BLOCKED -> "blocked"
    STATUS_FAILURE_ABORTED -> "aborted"
    STATUS_FAILURE_INVALID -> "invalid"
    STATUS_FAILURE_CONFLICT -> "conflict"
    STATUS_FAILURE_STORAGE -> "storage failed"
    STATUS_FAILURE_INCOMPATIBLE -> "incompatible"
    else -> null
  }

  fun showResult(
    action: String,
    packageName: String?,
    result: Int
  ) {
    // Runs before any branch, so the property is set on every call, whatever the action or result.
    if (isFlavorHadara()) {
      SystemPropertiesProxy.set("persist.sys.isInstallEnabled", "false")
    }
    var toastMsg: String = ""

    val failureReason: String? = getFailureReason(result)
    // Reading the abstract property once into a local lets the null check smart-cast it for the
    // later uses.
    val receivedRemoteActionId = receivedRemoteActionId
    if (receivedRemoteActionId != null) {
      // For an action that matches neither branch, toastMsg stays an empty string.
      when (action) {
        "com.android.devicecontrol.SESSION_API_PACKAGE_INSTALLED" -> {
          toastMsg = if (failureReason == null) {
            "Application $packageName successfully installed."
          } else {
            val text =
              "Cannot install $packageName application"

            sendInfoFailure(
              ERROR_INSTALLING,
              "$text installation status: $failureReason"
            )
            text
          }

          // The update time is recorded after both successful and failed installs.
          val date = Calendar.getInstance().time
          setUpdateTime(date)

          filePathDeleteQuietly()
        }
        "SESSION_API_PACKAGE_UNINSTALLED" -> toastMsg = if (failureReason == null) {
          "Application successfully uninstalled."
        } else {
          "Cannot uninstall application "
        }
      }
      if (showToasts) {
        showToastInfo(toastMsg)
      }
      // Success sends the image response, while failure sends the toast text with code 400.
      if (failureReason == null) {
        ISocketIoImpl.sendResponseWithImage(receivedRemoteActionId)
      } else {
        sendResponse(toastMsg, 400, receivedRemoteActionId)
      }

    } else {
        sendDeviceStatus()
    }
  }

}
