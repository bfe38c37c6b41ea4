/*
 * Registers for SEND_DEVICE_STATUS_PERIODIC and CHANGE_LOCK_STATUS with no sender permission. It
 * reacts only to CHANGE_LOCK_STATUS, by invoking the lock/unlock callback on BaseReceiver's
 * handler thread.
 */
package com.android.devicecontrol.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class SendStatusReceiver extends BaseReceiver {
    private static final String TAG = "SendStatusReceiver";
    private final Function0<Unit> lockUnlockDeviceFunc;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("CHANGE_LOCK_STATUS")) {
                Log.i(TAG, "received action: " + intent.getAction());
                // A null callback makes the action a no-op.
                if (lockUnlockDeviceFunc != null) {
                    lockUnlockDeviceFunc.invoke();
                }
            }
        }
    };

    public SendStatusReceiver(Function0<Unit> lockUnlockDeviceFunc) {
        // With a null permission, registration requires nothing of senders, and delivery is
        // limited only by the not-exported flag.
        super(null, "SEND_DEVICE_STATUS_PERIODIC", "CHANGE_LOCK_STATUS");
        this.lockUnlockDeviceFunc = lockUnlockDeviceFunc;
    }
    @Override
    protected BroadcastReceiver getBroadcastReceiver() {
        return receiver;
    }
}
