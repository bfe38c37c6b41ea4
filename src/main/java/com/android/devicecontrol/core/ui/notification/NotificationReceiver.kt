/*
 * Tracks whether the device is dreaming from the system's dreaming broadcasts and exposes that
 * state as a flag, which NotificationDialog polls before it shows a window.
 */
package com.android.devicecontrol.core.ui.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_DREAMING_STARTED
import android.content.Intent.ACTION_DREAMING_STOPPED
import android.content.IntentFilter

import com.brimevia.services.utils.Log

class NotificationReceiver : BroadcastReceiver() {
    /**
     * Starts false and changes only after register has run and a dreaming broadcast arrives.
     */
    private var isDreaming: Boolean = false
    fun isDreaming() = isDreaming

    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        // A null intent or any other action leaves the flag unchanged.
        if (intent?.action == ACTION_DREAMING_STARTED) {
            Log.i("NotificationReceiver", "onReceive: ACTION_DREAMING_STARTED")
            isDreaming = true
        }

        if (intent?.action == ACTION_DREAMING_STOPPED) {
            Log.i("NotificationReceiver", "onReceive: ACTION_DREAMING_STOPPED")
            isDreaming = false
        }
    }

    /**
     * Subscribes this instance to both dreaming actions; nothing here unregisters it.
     */
    fun register(context: Context) {
        context.registerReceiver(
            this@NotificationReceiver,
            IntentFilter().also {
                it.addAction(ACTION_DREAMING_STARTED)
                it.addAction(ACTION_DREAMING_STOPPED)
            },
        )
    }
}
