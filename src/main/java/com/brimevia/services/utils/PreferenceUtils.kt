package com.brimevia.services.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Static access to the preferences file of DataPreferences. Objects are kept as JSON text, so
 * getFromPreferences reads back what saveInPreferences wrote, given the same class.
 */
object PreferenceUtils {

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(DataPreferences.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Null when the context is null, nothing is stored, or the text does not read as the class.
     */
    @JvmStatic
    fun <T> getFromPreferences(context: Context?, key: String, clazz: Class<T>): T? {
        val json = context?.let { preferences(it).getString(key, null) } ?: return null
        return try {
            GsonInstance.getInstance().gson.fromJson(json, clazz)
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * A null value removes the key.
     */
    @JvmStatic
    fun saveInPreferences(context: Context, key: String, value: Any?) {
        preferences(context).edit().apply {
            if (value == null) remove(key) else putString(key, GsonInstance.getInstance().gson.toJson(value))
        }.apply()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean = preferences(context).getBoolean(key, false)

    @JvmStatic
    fun saveBoolean(context: Context, key: String, value: Boolean) {
        preferences(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getLong(context: Context, key: String): Long = preferences(context).getLong(key, 0L)

    @JvmStatic
    fun saveLong(context: Context, key: String, value: Long) {
        preferences(context).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getString(context: Context, key: String): String? = preferences(context).getString(key, null)

    @JvmStatic
    fun saveString(context: Context, key: String, value: String?) {
        preferences(context).edit().putString(key, value).apply()
    }
}
