/*
 * Base for services that run in the foreground and hold a partial wake lock. A subclass sets its
 * notification id and then calls configureForegroundChannel from onCreate. onDestroy releases the
 * wake lock if it is still held.
 */
package com.android.devicecontrol.services;

import android.app.Notification;
import android.app.Service;
import android.os.Build;
import android.os.PowerManager;

import com.android.devicecontrol.core.extensions.BuildKt;
import com.android.devicecontrol.utils.UtilsSpecsKt;
import com.android.devicecontrol.utils.extension.ParentServiceKt;

public abstract class ParentService extends Service {
    private PowerManager.WakeLock wakeLock;
    /**
     * Defaults to 0, which startForeground rejects, so setNotificationId must run before
     * configureForegroundChannel.
     */
    private int notificationId;

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The lock is timed and may already have expired, and below Android 8 it is never created;
        // both guards handle those cases.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
    
    public void configureForegroundChannel() {
        // Below Android 8 the service neither enters the foreground nor takes a wake lock.
        if (BuildKt.isAtLeastAndroid8()) {
            Notification notification = UtilsSpecsKt.createNotificationForForeground(this);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ParentServiceKt.startForegroundA34(this, notificationId, notification);
            } else {
                startForeground(notificationId, notification);
            }
            
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag");
            // 10 * 60 * 1000 = 600000 ms, so the wake lock releases itself after 10 minutes even
            // if onDestroy never runs.
            wakeLock.acquire(10 * 60 * 1000L);
        }
    }
}
