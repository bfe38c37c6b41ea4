/*
 * Exception that carries a key-value log map: construction seeds it, set adds entries, and getLogs
 * and toString render it, while the superclass message is tag and message joined by a dot.
 */
package com.android.devicecontrol.addons.utils.errors.model

import com.google.gson.annotations.SerializedName

open class Error(
    @SerializedName("cause")
    override val cause: Throwable?,
    @SerializedName("message") override val message: String,
    @SerializedName("tag") val tag: String,
    @SerializedName("logMap") val logMap: MutableMap<String, String> = mutableMapOf()
    ) : Exception("$tag.$message", cause) {

    /**
     * Overwrites any caller-supplied message, cause and tag keys; a null cause is stored as the
     * text "null".
     */
    init {
        logMap["message"] = "$message"
        logMap["cause"] = "${cause?.message}"
        logMap["tag"] = tag
    }

    fun set(key: String, value: String) {
        logMap[key] = value
    }

    fun getLogs(): String {
        return logMap.map { "${it.key}=${it.value}" }.joinToString(" | ")
    }

    override fun toString(): String {
        return "$tag.$message | ${cause?.message} | ${getLogs()}"
    }
}
