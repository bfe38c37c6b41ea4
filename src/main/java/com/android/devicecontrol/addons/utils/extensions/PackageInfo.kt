package com.android.devicecontrol.addons.utils.extensions

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import com.android.devicecontrol.addons.domain.status.model.apps.Permission

/**
 * Helpful extensions for [PackageInfo]
 */

val PackageInfo.isSystemApp: Boolean
    get() = (applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM

/**
 * Every entry gets isEnabled = true; null when the package info carries no permissions.
 */
val PackageInfo.permissionList: List<Permission>?
    get() = this.permissions?.map { Permission(id = it.name, isEnabled = true) }

val PackageInfo.status: Boolean
    get() = applicationInfo!!.enabled

/**
 * longVersionCode exists only from API 28 (P); older devices fall back to the int versionCode.
 */
val PackageInfo.versionCodeLong: Long
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) this.longVersionCode
    else this.versionCode.toLong()
