package com.brimevia.services.data.repository

import android.content.Context
import android.util.Base64
import com.android.devicecontrol.R
import com.brimevia.services.data.api.BoxApi
import com.brimevia.services.data.model.auth.Handshake
import com.brimevia.services.data.model.auth.HandshakeRequest
import com.brimevia.services.data.model.auth.JwtAccessToken
import com.brimevia.services.model.IDeviceModel
import com.brimevia.services.utils.DataPreferences
import com.brimevia.services.utils.extensions.gson
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Holds the device's back-end session and signs each back-end call with its token. The session is
 * opened (handshake) before the first call that needs it, kept under PREF_HANDSHAKE, and opened
 * again once when the back end answers 401. A failed handshake fails the call with an IOException.
 */
class AuthRepository(
    private val context: Context,
    private val preferences: DataPreferences,
    private val deviceModel: Lazy<IDeviceModel>,
    private val boxApi: Lazy<BoxApi>,
) : IAuthRepository, Interceptor {

    override fun getHandshake(): Handshake? = preferences.getObject<Handshake>(DataPreferences.Key.PREF_HANDSHAKE)

    override fun getJwtAccessToken(): JwtAccessToken? {
        val payload = getHandshake()?.accessToken?.split('.')?.getOrNull(1) ?: return null
        return try {
            val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
            gson.fromJson(json, JwtAccessToken::class.java)
        } catch (exception: Exception) {
            null
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header(BoxApi.NO_AUTHENTICATION) != null) {
            return chain.proceed(request.newBuilder().removeHeader(BoxApi.NO_AUTHENTICATION).build())
        }
        val response = chain.proceed(request.withToken(handshake(renew = false)))
        if (response.code != HttpURLConnection.HTTP_UNAUTHORIZED) return response
        response.close()
        return chain.proceed(request.withToken(handshake(renew = true)))
    }

    private fun Request.withToken(handshake: Handshake): Request =
        newBuilder().header("Authorization", "Bearer ${handshake.accessToken}").build()

    @Synchronized
    private fun handshake(renew: Boolean): Handshake {
        if (!renew) getHandshake()?.let { return it }
        val answer = try {
            val device = deviceModel.value
            boxApi.value.handshake(
                HandshakeRequest(
                    macAddress = device.cleanMacAddress(),
                    serialNumber = device.serialNumber(),
                    packageName = context.packageName,
                    key = context.getString(R.string.device_handshake_key),
                )
            ).execute()
        } catch (exception: IOException) {
            throw exception
        } catch (exception: Exception) {
            throw IOException("Handshake not sent: $exception", exception)
        }
        val handshake = answer.body()?.data
        if (!answer.isSuccessful || handshake?.accessToken == null) {
            throw IOException("Handshake refused: HTTP ${answer.code()}")
        }
        preferences.put(DataPreferences.Key.PREF_HANDSHAKE, handshake)
        return handshake
    }
}
