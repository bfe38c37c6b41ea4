/*
 * Resource and intent helpers: building a name-to-key map from "name|key" string entries, reading
 * a key from another package's resources, and reading a parcelable extra across API levels.
 */
package com.android.devicecontrol.utils.extension

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Parcelable
import com.android.devicecontrol.R

private fun Context.getProvisionMap(): Map<String, String> {
    return resources.getStringArray(R.array.provision_keys).asSequence().map { entry ->
        val (pm, key) = entry.split("|").let {
            // Entries that do not split into exactly two parts become null and are dropped by
            // filterNotNull.
            if (it.size == 2) it[0] to it[1]
            else null
        } ?: return@map null
        pm to key
    }.filterNotNull().toMap()
}

/**
 * The map is rebuilt from resources on every lookup.
 */
fun Context.getProvisionByName(name: String): String? {
    return getProvisionMap()[name]
}

fun Context.getProvisionKeyFromSelfProvision(selfPackageName: String): String? {
    try {
        val contextPm =
            createPackageContext(selfPackageName, Context.CONTEXT_INCLUDE_CODE or Context.CONTEXT_IGNORE_SECURITY)
        val identifier = contextPm.resources.getIdentifier(
            "self_provision_key", "string", selfPackageName
        )
        val provisionKey =
            contextPm.getString(identifier)
        return provisionKey

    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return null
}

inline fun <reified T : Parcelable> Intent.getParcelable(key: String): T? {
    // From Android 13 the class-typed overload is used; earlier versions use the untyped one.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableExtra(key, T::class.java)
    } else {
        getParcelableExtra(key)
    }
}
