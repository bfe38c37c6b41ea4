package com.android.devicecontrol.server.socketio

import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log

import com.android.devicecontrol.model.RemoteRequestCommand
import com.android.devicecontrol.model.RemoteResponse
import com.android.devicecontrol.server.IServerConnection
import com.android.devicecontrol.server.IServerConnectionCallback
import com.android.devicecontrol.utils.Utils
import com.brimevia.services.utils.GsonInstance

import io.socket.client.Ack
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.util.concurrent.TimeUnit

import org.json.JSONObject

/** Implementation of IServerConnection using SocketIo */
class SocketIoServerConnectionImpl(val socket: Socket) : IServerConnection {
  private var mIsConnecting = false
  override var callback: IServerConnectionCallback? = null

  private var socketErrorMessage = ""
  private var mSocketHandlerThread: HandlerThread? = null
  private var mSocketHandler: Handler? = null
  /**
   * Retry window of 30 seconds with a tick every 5 seconds, so connect() is attempted roughly six
   * times before onFinish reports a failure.
   */
  private val tryConnectCountdown: CountDownTimer =
    object :
      CountDownTimer(TimeUnit.SECONDS.toMillis(30), TimeUnit.SECONDS.toMillis(5)) {
      override fun onTick(millisUntilFinished:
        Long) {
        Log.i(
          TAG,
          "onTick: " + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished),
        )
        tryConnect()
      }

      override fun onFinish() {
        Log.i(TAG, "onFinish.")
        isTicking = false
        // Reports the error only if no connect or disconnect event changed the status during the
        // whole window.
        if (socketConnectionStatus == IServerConnection.STATUS_FAILED) {
          if (callback != null) {
            mIsConnecting = false
            callback?.onConnectError(socketErrorMessage)
          }
        }
      }
    }
  private var isTicking = false

  private fun tryConnect() {
    Log.i(TAG, "[tryConnect] Connecting...")
    connect()
  }

  private val mOnConnect =
    Emitter.Listener {
      socketErrorMessage = ""
      onConnected()
    }

  private val mOnDisconnect = Emitter.Listener { args: Array<Any> ->
    for (i in args.indices) {
      Log.i(TAG, "onDisconnect info: " + args[i])
    }
    onDisconnected()
  }

  private val mOnConnectError = Emitter.Listener { args: Array<Any> ->
    for (arg in args) {
      // When several arguments arrive, only the last one is kept as the error message.
      socketErrorMessage = arg.toString()
      Log.e(TAG, arg.toString())
    }
    onConnectError()
  }
  private val mOnRemoteRequest = Emitter.Listener { args ->
    if (args.isNotEmpty()) {
      // The first argument must be a JSONObject; any other type throws on this cast.
      val command = args[0] as JSONObject
      Log.i(TAG, "[mOnRemoteRequest] Received command: $command")
      if (callback != null) {
        callback?.onReceivedRemoteCommand(
          GsonInstance.getInstance()
            .gson
            .fromJson(command.toString(), RemoteRequestCommand::class.java),
        )
      }
    }
  }

  override fun onCreate() {
    mSocketHandlerThread = HandlerThread("SHT")
    mSocketHandlerThread!!.start()
    // All socket connect, disconnect and heartbeat work runs in order on this one thread.
    mSocketHandler =
      object : Handler(mSocketHandlerThread?.looper!!) {
        override fun handleMessage(msg: Message) {
          super.handleMessage(msg)
          if (msg.what == CONNECT) {
            if (!socket.connected()) {
              Log.i(TAG, "Socket not connected, connecting...")
              socket.connect()
            } else {
              Log.i(TAG, "Socket already connected.")
            }
          } else if (msg.what == DISCONNECT) {
            // Cancelling the retry timer here stops onTick from reconnecting after an explicit
            // disconnect.
            mIsConnecting = false
            tryConnectCountdown.cancel()
            isTicking = false
            if (socket.connected()) {
              Log.i(TAG, "Socket is connected, disconnecting...")
              socket.disconnect()
            } else {
              Log.i(
                TAG,
                "Socket already disconnected.",
              )
            }
          } else if (msg.what == HEARTBEAT) {
            if (socket.connected()) {
              Log.i(TAG, "Sending heartbeat...")
              socket.emit(
                "heartbeat",
                "",
                object : Ack {
                  override fun call(vararg args: Any) {
                    Log.i(
                      TAG,
                      "Heartbeat ACK received at: " + Utils.getFormattedCurrentTime(),
                    )
                    // The next heartbeat is scheduled only from the ack, so an unanswered
                    // heartbeat ends the chain until the next onConnected sends one immediately.
                    sendHeartBeat(TimeUnit.HOURS.toMillis(1))
                  }
                },
              )
            } else {
              Log.i(
                TAG,
                "Socket not connected, the heartbeat will not be sent",
              )
            }
          }
        }
      }
    socket.on(Socket.EVENT_CONNECT, mOnConnect)
    socket.on(Socket.EVENT_DISCONNECT, mOnDisconnect)
    socket.on(Socket.EVENT_CONNECT_ERROR, mOnConnectError)
    socket.on("remote_assistance_command_request", mOnRemoteRequest)
  }

  override fun onDestroy() {
    Log.i(TAG, "[onDestroy]")
    socket.off(Socket.EVENT_CONNECT)
    socket.off(Socket.EVENT_DISCONNECT)
    socket.off(Socket.EVENT_CONNECT_ERROR)
    socket.off("remote_assistance_command_request")
    socket.close()
    tryConnectCountdown.cancel()
    // quitSafely drops messages not yet due, such as a heartbeat delayed by an hour.
    mSocketHandlerThread?.quitSafely()
    mSocketHandler = null
    mSocketHandlerThread = null
    callback = null
  }

  fun sendHeartBeat(delayInMillis: Long) {
    // Does nothing before onCreate or after onDestroy, when there is no handler.
    if (mSocketHandler != null) {
      val heartbeat = Message()
      heartbeat.what = HEARTBEAT
      // A delay of zero or less sends the heartbeat at once.
      if (delayInMillis > 0) {
        mSocketHandler!!.sendMessageDelayed(heartbeat, delayInMillis)
      } else {
        mSocketHandler!!.sendMessage(heartbeat)
      }
    }
  }

  override fun connect() {
    if (mSocketHandler != null) {
      val connectMsg = Message()
      connectMsg.what = CONNECT
      // Only one CONNECT is queued until a connect, disconnect or error event clears the flag;
      // repeated calls in between are dropped.
      if (!mIsConnecting) {
        mSocketHandler!!.sendMessage(connectMsg)
        mIsConnecting = true
      }
    }
  }

  override fun disconnect() {
    if (mSocketHandler != null) {
      val disconnect = Message()
      disconnect.what = DISCONNECT
      mSocketHandler!!.sendMessage(disconnect)
    }
  }

  override fun sendResponse(remoteResponse: RemoteResponse?) {
    socket.emit("remote_assistance_command_response", remoteResponse?.toJSON())
  }

  override val isConnected: Boolean
    get() = socket.connected()

  private fun onConnected() {
    Log.i(TAG, "[onConnected] Socket connected")
    tryConnectCountdown.cancel()
    isTicking = false
    mIsConnecting = false
    socketConnectionStatus = IServerConnection.STATUS_OPEN
    sendHeartBeat(0)
    if (callback != null) {
      callback?.onConnected()
    }
  }

  private fun onDisconnected() {
    Log.i(TAG, "[onDisconnected] Socket disconnected")
    tryConnectCountdown.cancel()
    isTicking = false
    mIsConnecting = false
    socketConnectionStatus = IServerConnection.STATUS_CLOSED
    if (callback != null) {
      callback?.onDisconnected()
    }
  }

  private fun onConnectError() {
    Log.i(TAG, "[onConnectError] Connect error")
    socketConnectionStatus = IServerConnection.STATUS_FAILED
    mIsConnecting = false
    // Starting the timer only when idle keeps each failed retry from restarting the 30-second
    // window, which would otherwise never end.
    if (!isTicking) {
      Log.i(
        TAG,
        "[onConnectError] Started try connect",
      )
      tryConnectCountdown.start()
      isTicking = true
    }
  }

  companion object {

    const val TAG = "SocketIoServerConnection"
    private const val CONNECT = 1
    private const val DISCONNECT = 2
    private const val HEARTBEAT = 3

    //              -1 = onConnectError
    //               0 = onDisconnected
    //               1 = onConnected
    @JvmStatic var socketConnectionStatus = IServerConnection.STATUS_CLOSED
      private set
  }
}
