package com.android.devicecontrol.addons.utils.extensions

/** Six hex pairs separated by colons, in either case: "AA:BB:CC:DD:EE:FF". */
val macAddressRegex = Regex("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")

val emailRegex = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
