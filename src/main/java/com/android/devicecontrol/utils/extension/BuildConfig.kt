/*
 * Flavor checks that each test whether the build flavor name contains a given substring, so one
 * flavor can match several checks, for example "admh" also satisfies isFlavorAdm.
 */
package com.android.devicecontrol.utils.extension

import com.android.devicecontrol.BuildConfig

fun isFlavorAdm() = BuildConfig.FLAVOR.contains("adm")

fun isFlavorCloud() = BuildConfig.FLAVOR.contains("cloud")

fun isFlavorHadara() = BuildConfig.FLAVOR.contains("hadara")

fun isFlavorAdmh() = BuildConfig.FLAVOR.contains("admh")

fun isFlavorAdmIntegrations() = BuildConfig.FLAVOR.contains("admIntegrations")

fun isFlavorAdmDemoIntegrations() = BuildConfig.FLAVOR.contains("admDemoIntegrations")

fun isATMFlavor() = BuildConfig.FLAVOR.contains("atmosphere")
