package com.brimevia.services.utils

/**
 * Reaches the hidden android.os.SystemProperties by reflection. A failed read gives null; a failed
 * write (no permission, no such class) is ignored.
 */
object SystemPropertiesProxy {

    private val systemProperties: Class<*>? by lazy {
        try {
            Class.forName("android.os.SystemProperties")
        } catch (exception: ClassNotFoundException) {
            null
        }
    }

    @JvmStatic
    fun get(key: String): String? = try {
        systemProperties?.getMethod("get", String::class.java)?.invoke(null, key) as String?
    } catch (exception: Exception) {
        null
    }

    @JvmStatic
    fun set(key: String, value: String) {
        try {
            systemProperties?.getMethod("set", String::class.java, String::class.java)?.invoke(null, key, value)
        } catch (exception: Exception) {
            android.util.Log.w("SystemPropertiesProxy", "set $key failed: $exception")
        }
    }
}
