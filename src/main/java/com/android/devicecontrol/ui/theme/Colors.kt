/*
 * Defines fully opaque fixed colors, one per connection status, that
 * getDeviceMonitorIndicatorColor picks from for badge fills.
 */
package com.android.devicecontrol.ui.theme

import androidx.compose.ui.graphics.Color

val deviceMonitorIndicatorBlue = Color(0xFF2563EB)

val deviceMonitorIndicatorRed = Color(0xFFE9320B)

val deviceMonitorIndicatorYellow = Color(0xFFFEEE00)

val deviceMonitorIndicatorGreen = Color(0xFF0C7423)

val deviceMonitorIndicatorGray = Color(0xFFC2BDBC)
