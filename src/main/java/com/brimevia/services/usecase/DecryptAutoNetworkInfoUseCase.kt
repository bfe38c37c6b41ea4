package com.brimevia.services.usecase

import android.content.Context
import android.provider.Settings
import android.util.Base64
import com.brimevia.services.model.AutoNetworkInfo
import com.brimevia.services.utils.DataPreferences
import com.brimevia.services.utils.extensions.gson
import com.brimevia.services.utils.extensions.toJson
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The Wi-Fi network an AutoNetworkConfig command left for the device to fall back on. It is kept
 * under PREF_AUTO_NETWORK_INFO encrypted (AES-GCM, key bound to this device and app), as
 * "base64(iv):base64(ciphertext)" of its JSON.
 */
class DecryptAutoNetworkInfoUseCase(
    private val context: Context,
    private val preferences: DataPreferences,
) {

    /**
     * The stored network, or null when none is stored or it cannot be decrypted.
     */
    operator fun invoke(): AutoNetworkInfo? {
        val stored = preferences.getObject<String>(DataPreferences.Key.PREF_AUTO_NETWORK_INFO) ?: return null
        return try {
            val (iv, encrypted) = stored.split(':').map { Base64.decode(it, Base64.NO_WRAP) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, iv))
            gson.fromJson(String(cipher.doFinal(encrypted)), AutoNetworkInfo::class.java)
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Stores info encrypted for invoke; for the executor of the AutoNetworkConfig command.
     */
    fun save(info: AutoNetworkInfo) {
        val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, iv))
        val encrypted = cipher.doFinal(info.toJson().toByteArray())
        preferences.put(
            DataPreferences.Key.PREF_AUTO_NETWORK_INFO,
            Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(encrypted, Base64.NO_WRAP)
        )
    }

    private fun key(): SecretKeySpec {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val digest = MessageDigest.getInstance("SHA-256").digest((androidId + context.packageName).toByteArray())
        return SecretKeySpec(digest, "AES")
    }

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val TAG_BITS = 128
        const val IV_BYTES = 12
    }
}
