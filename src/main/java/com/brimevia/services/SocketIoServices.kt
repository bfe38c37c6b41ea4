package com.brimevia.services

import android.content.Context
import com.android.devicecontrol.R
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URLEncoder

/**
 * Builds the socket.io clients for the remote-assistance server at
 * R.string.socket_io_remote_services_url. The device names itself in the handshake query:
 * key (the bootstrap's remote secret key), mac and serial.
 */
class SocketIoServices private constructor(private val context: Context) {

    /**
     * A new, not yet connected client, or null when the server address is not a valid URL.
     */
    fun getSocketClient(secretKey: String, macAddress: String, serialNumber: String): Socket? {
        val options = IO.Options().apply {
            forceNew = true
            query = "key=${secretKey.encoded()}&mac=${macAddress.encoded()}&serial=${serialNumber.encoded()}"
        }
        return try {
            IO.socket(context.getString(R.string.socket_io_remote_services_url), options)
        } catch (exception: Exception) {
            android.util.Log.e("SocketIoServices", "getSocketClient", exception)
            null
        }
    }

    private fun String.encoded(): String = URLEncoder.encode(this, "UTF-8")

    companion object {
        @Volatile
        private var instance: SocketIoServices? = null

        @JvmStatic
        fun getInstance(context: Context): SocketIoServices =
            instance ?: synchronized(this) {
                instance ?: SocketIoServices(context.applicationContext ?: context).also { instance = it }
            }
    }
}
