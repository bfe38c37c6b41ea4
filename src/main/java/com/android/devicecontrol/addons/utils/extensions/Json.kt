package com.android.devicecontrol.addons.utils.extensions

import com.google.gson.Gson
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import com.google.gson.JsonArray as GsonJsonArray
import com.google.gson.JsonObject as GsonJsonObject

val json = Json {
    encodeDefaults = true
    // Unknown keys are skipped on decode instead of failing.
    ignoreUnknownKeys = true
}

val jsonPretty = Json(from = json) {
    prettyPrint = true
}

inline fun <reified T> String.fromJsonToObject(): T = json.decodeFromString(this)

inline fun <reified T> T.fromObjectToJson(): String = json.encodeToString(this)

inline fun <reified T> T.fromObjectToPrettyJson(): String = jsonPretty.encodeToString(this)

inline fun <reified T> T.fromObjectToPrettyHtmlJson(): String {
    // Replaces every four-space run, including any inside string values, not only the indentation.
    return fromObjectToPrettyJson().replace("    ", "----")
}

// Adds the key with a JSON null value.

fun JsonObjectBuilder.put(key: String) {
    // The cast selects the String? overload; a bare null would be ambiguous.
    this.put(key, null as String?)
}

fun JsonArray.toGsonJsonArray(): GsonJsonArray {
    return Gson().fromJson(toString(), GsonJsonArray::class.java)
}

fun JsonObject.toGsonJsonObject(): GsonJsonObject {
    return Gson().newBuilder().serializeNulls().create().fromJson(toString(), GsonJsonObject::class.java)
}
