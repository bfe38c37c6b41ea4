/*
 * Tracks the HDMI connection state from the HDMI_PLUGGED broadcast and exposes it through
 * IHdmiPlugged. After register is called, each broadcast overwrites the in-memory flag that
 * isPlugged returns.
 */
package com.android.devicecontrol.addons.infra.hardware.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.android.devicecontrol.addons.domain.hardware.util.IHdmiPlugged
import com.android.devicecontrol.addons.utils.extensions.logI

class HdmiPluggedReceiver: BroadcastReceiver(), IHdmiPlugged {
    companion object {
        const val TAG = "HdmiPluggedReceiver"
        const val ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED"
    }

    /**
     * Starts false and stays false until the first broadcast arrives after registration.
     */
    private var isPlugged = false
    override fun isPlugged(): Boolean = isPlugged

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            if (it.action == ACTION_HDMI_PLUGGED) {
                // A broadcast without the state extra counts as unplugged.
                isPlugged = it.getBooleanExtra("state", false)
                TAG.logI("onReceive: $ACTION_HDMI_PLUGGED | isPlugged: ${isPlugged()}")
            }
        }
    }

    fun register(context: Context) {
        val intentFilter = IntentFilter().apply {
            addAction(ACTION_HDMI_PLUGGED)
        }
        context.registerReceiver(this, intentFilter)
    }
}
