package com.android.devicecontrol

import android.app.Application
import androidx.work.Configuration
import com.android.devicecontrol.addons.infra.hardware.util.AppUninstallReceiver
import com.android.devicecontrol.addons.infra.hardware.util.HdmiPluggedReceiver
import com.android.devicecontrol.core.addons.IApp
import com.android.devicecontrol.core.addons.IDeviceLock
import com.android.devicecontrol.core.ui.notification.NotificationReceiver
import com.android.devicecontrol.di.KoinInitializer
import com.android.devicecontrol.receivers.SendStatusReceiver
import com.android.devicecontrol.remoteassistance.model.command.DeviceLockReason
import com.android.devicecontrol.works.HelpSyncWork
import com.google.firebase.FirebaseApp
import org.koin.android.ext.android.get

/**
 * The application: starts Koin once, registers the receivers it holds, then sets going the background
 * chain that HelpSyncWork leads, now and every 12 hours. WorkManager is initialised on demand from
 * this configuration.
 */
class DeviceControl : Application(), Configuration.Provider {

    val notificationReceiver = NotificationReceiver()
    val hdmiPluggedReceiver = HdmiPluggedReceiver()
    val appUninstallReceiver = AppUninstallReceiver()

    /** The help screen's CHANGE_LOCK_STATUS, sent when the back end says the box is locked, locks it. */
    val sendStatusReceiver = SendStatusReceiver {
        IDeviceLock.javaInstance.lockUnlockDeviceSync(DeviceLockReason.DEFAULT.value, true, false)
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        instance = this
        // What Firebase's init provider does at process start, before LoggerError reports to Crashlytics.
        FirebaseApp.initializeApp(this)
        KoinInitializer.start(this)
        // The App add-on behind IApp starts here, so install results and self updates reach it.
        get<IApp<*, *>>()
        notificationReceiver.register(this)
        hdmiPluggedReceiver.register(this)
        appUninstallReceiver.register(this)
        sendStatusReceiver.register()
        HelpSyncWork.enqueuePeriodic()
    }

    companion object {
        private lateinit var instance: DeviceControl

        @JvmStatic
        fun getInstance(): DeviceControl = instance
    }
}
