package com.brimevia.services.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Values stored as JSON strings under Key names. It shares its file with PreferenceUtils, so a value
 * saved by one is read by the other (PREF_BOOTSTRAP among them).
 */
class DataPreferences(context: Context) {

    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * A null value removes the key.
     */
    fun put(key: Key, value: Any?) {
        sharedPreferences.edit().apply {
            if (value == null) remove(key.name) else putString(key.name, GsonInstance.getInstance().gson.toJson(value))
        }.apply()
    }

    fun putObject(value: Any?, key: Key) = put(key, value)

    /**
     * Null when nothing is stored or the stored text does not read as a T.
     */
    inline fun <reified T> getObject(key: Key): T? {
        val json = sharedPreferences.getString(key.name, null) ?: return null
        return try {
            GsonInstance.getInstance().gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Emits the stored value now and again on each change of the key.
     */
    inline fun <reified T> getObjectFlow(key: Key): Flow<T?> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
            if (changed == key.name) trySend(getObject<T>(key))
        }
        trySend(getObject<T>(key))
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    enum class Key {
        PREF_BOOTSTRAP,
        PREF_CONNECTION,
        PREF_HANDSHAKE,
        PREF_AUTO_NETWORK_INFO,
    }

    companion object {
        const val PREFERENCES_NAME = "services_preferences"
    }
}
