package com.android.devicecontrol

import android.app.Application
import com.android.devicecontrol.di.KoinInitializer
import com.android.devicecontrol.works.HelpSyncWork

/** The application: starts Koin once, then the background chain that HelpSyncWork leads. */
class DeviceControl : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        KoinInitializer.start(this)
        HelpSyncWork.enqueue()
    }

    companion object {
        private lateinit var instance: DeviceControl

        @JvmStatic
        fun getInstance(): DeviceControl = instance
    }
}
