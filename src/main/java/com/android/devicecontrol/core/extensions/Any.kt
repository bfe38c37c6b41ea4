package com.android.devicecontrol.core.extensions

fun isNotNull(value: Any?): Boolean = value != null

fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean?.orTrue(): Boolean = this ?: true
