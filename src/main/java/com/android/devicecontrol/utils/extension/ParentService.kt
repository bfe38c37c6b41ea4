/*
 * Starts a ParentService in the foreground with both the connected-device and remote-messaging
 * service types combined.
 */
package com.android.devicecontrol.utils.extension

import android.app.Notification
import android.content.pm.ServiceInfo
import com.android.devicecontrol.services.ParentService

fun ParentService.startForegroundA34(notificationId: Int, notification: Notification) {
    // The two type flags are OR-ed into one bitmask passed to the three-argument startForeground.
    startForeground(notificationId,notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE or ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING)

}
