/*
 * Keeps one process-wide server connection, built on demand from the stored remote secret key and
 * the device identifiers, and forwards lifecycle, connect and send calls to it. Every response
 * helper builds a RemoteResponse and passes it to sendResponse(RemoteResponse), which logs it and
 * then hands it to the connection. Until getIServerConnection has built the connection, the
 * forwarding calls do nothing. reset destroys the connection and clears it, so the next
 * getIServerConnection builds a new one.
 */
package com.android.devicecontrol.server.socketio

import android.annotation.SuppressLint
import android.content.Context
import com.android.devicecontrol.addons.domain.status.model.Device
import com.android.devicecontrol.addons.utils.extensions.logD
import com.android.devicecontrol.core.R
import com.android.devicecontrol.core.server.ISocketIo
import com.android.devicecontrol.model.RemoteResponse
import com.android.devicecontrol.remoteassistance.model.screencast.IController
import com.android.devicecontrol.repository.Repository
import com.android.devicecontrol.server.IServerConnection
import com.android.devicecontrol.server.IServerConnectionCallback
import com.android.devicecontrol.utils.extension.bootstrapData
import com.brimevia.services.SocketIoServices
import com.brimevia.services.newapiretrofit.models.Status
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@SuppressLint("StaticFieldLeak")
object ISocketIoImpl : ISocketIo<IServerConnection, IServerConnectionCallback>, KoinComponent {

  // Looked up on each use: this object outlives a restart of Koin, which then holds a new context and device.
  private val context: Context get() = get()
  private val device: Device get() = get()
  private val screencastController: IController get() = get()

  /**
   * Null before the first build and after reset; while it is null, the forwarding calls are
   * no-ops.
   */
  private var _serverConnection: IServerConnection? = null

  override fun connect() {
    _serverConnection?.connect()
  }

  /**
   * Sets only the optional fields that are supplied, and drops a statusPayload that is not a
   * Status.
   */
  override suspend fun sendResponse(
      actionId: String,
      code: Int,
      errorMessage: String?,
      extra: Any?,
      image: String?,
      statusPayload: Any?,
  ) {
    sendResponse(
        RemoteResponse(code, actionId, extra).also {
          if (errorMessage != null) {
            it.errorMessage = errorMessage
          }
          if (image != null) {
            it.image = image
          }
          if (statusPayload is Status) {
            it.statusPayload = statusPayload
          }
        }
    )
  }

  override fun sendResponseConfirmationDialogOk(remoteActionId: String) {
    sendResponse(RemoteResponse(200, remoteActionId))
  }

  /**
   * With a null context the error message is null, but the 401 response is still sent.
   */
  override fun sendResponseConfirmationDialogNegative(context: Context?, remoteActionId: String) {
    sendResponse(
        RemoteResponse(401, remoteActionId).also {
          it.errorMessage = context?.getString(R.string.http_401)
        }
    )
  }

  override fun sendResponseConfirmationDialogTimeout(context: Context?, remoteActionId: String) {
    sendResponse(
        RemoteResponse(408, remoteActionId).also {
          it.errorMessage = context?.getString(R.string.http_408)
        }
    )
  }

  /**
   * A null remoteActionId also skips the log, because the safe call yields null, which is not
   * false. Logged fields are cut to 100 characters.
   */
  fun sendResponse(remoteResponse: RemoteResponse) {
    // Screencast responses are not logged
    if (remoteResponse.remoteActionId?.contains("SCREENCAST") == false) {
      "SocketIoServerConnection".logD(
          "RemoteResponse(" +
              "${remoteResponse.remoteActionId}, " +
              "${remoteResponse.code}, " +
              "errorMessage=${remoteResponse.errorMessage}, " +
              "extra=${remoteResponse.extra?.toString()?.take(100)}, " +
              "image=${remoteResponse.image?.take(100)}, " +
              "statusPayload=${remoteResponse.statusPayload?.toString()?.take(100)}" +
              ")",
      )
    }
    _serverConnection?.sendResponse(remoteResponse)
  }

  /**
   * Attaches the screencast controller's last image, and replaces extra only when console output
   * is given.
   */
  override fun sendResponseWithImage(remoteActionId: String, consoleOutput: String?) {
    sendResponse(
        RemoteResponse(200, remoteActionId).also {
          it.image = screencastController.lastImage
          if (consoleOutput != null) {
            it.extra = consoleOutput
          }
        }
    )
  }

  /**
   * Acts only on an open connection. It disconnects only when the offline bootstrap has push
   * enabled, yet onCloseSocket fires either way.
   */
  override fun closeSocket() {
    _serverConnection?.let {
      if (it.isConnected) {
        var isPushEnabled = false
        val bootstrapData = Repository.getInstance().loadOfflineBootstrap()
        val pushConfig = bootstrapData?.configs?.push
        if (pushConfig != null && pushConfig.isEnabled) {
          isPushEnabled = true
        }

        // The socket is only dropped when push is enabled
        if (isPushEnabled) {
          disconnect()
        }
        it.callback?.onCloseSocket()
      }
    }
  }

  override fun disconnect() {
    _serverConnection?.disconnect()
  }

  override fun reset() {
    _serverConnection?.onDestroy()
    _serverConnection = null
  }

  override fun getIServerConnection(): IServerConnection {
    // Builds the connection on first use and caches it. Later calls return the same instance until
    // reset.
    return _serverConnection ?: buildIServerConnection().also { _serverConnection = it }
  }

  override fun hasServerConnection(): Boolean = _serverConnection != null

  override fun isConnected(): Boolean {
    return _serverConnection?.isConnected ?: false
  }

  override fun onCreate() {
    _serverConnection?.onCreate()
  }

  override fun onDestroy() {
    _serverConnection?.onDestroy()
  }

  /**
   * An already open socket reports onConnected straight away instead of reconnecting.
   */
  override fun openSocket() {
    _serverConnection?.let {
      if (!it.isConnected) {
        connect()
      } else {
        it.callback?.onConnected()
      }
    }
  }

  /**
   * Has no effect before getIServerConnection has built the connection, so it must be called after
   * that.
   */
  override fun setCallback(callback: IServerConnectionCallback) {
    _serverConnection?.callback = callback
  }

  /**
   * A missing or blank secret key throws IllegalStateException. A null socket client fails with
   * NullPointerException through the non-null assertion.
   */
  private fun buildIServerConnection(): IServerConnection {
    val secretKey = context.bootstrapData()?.configs?.remote?.secretKey

    if (secretKey.isNullOrBlank()) {
      throw IllegalStateException("[~] key is null, socket connection might not work")
    }
    return SocketIoServerConnectionImpl(
        socket =
            SocketIoServices.getInstance(context)
                .getSocketClient(secretKey, device.cleanMacAddress(), device.serialNumber)!!
    )
  }
}
