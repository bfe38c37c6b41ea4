package com.android.devicecontrol.core.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import com.android.devicecontrol.core.R

/**
 * True while the app may not add overlay windows (notifications, dialogs outside an activity).
 */
val Context.cannotDrawOverlays: Boolean
    get() = !Settings.canDrawOverlays(this)

/**
 * Opens the system screen where the user allows this app to draw over other apps.
 */
fun Activity.askDrawOverlaysPermission() {
    startActivity(
        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
    )
}

fun Context.showToastCannotDrawOverlays() {
    Toast.makeText(this, R.string.cannot_draw_overlays, Toast.LENGTH_LONG).show()
}

/**
 * From Android 8 a service started from the background must be started in the foreground; the
 * services started here call startForeground themselves (ParentService).
 */
fun Context.startServiceHelper(intent: Intent) {
    if (isAtLeastAndroid8()) {
        startForegroundService(intent)
    } else {
        startService(intent)
    }
}
