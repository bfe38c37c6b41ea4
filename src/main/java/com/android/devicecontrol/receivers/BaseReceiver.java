/*
 * Wraps a BroadcastReceiver with its IntentFilter, sender permission and a dedicated HandlerThread
 * that delivers its callbacks. Subclasses pass actions to the constructor and supply the receiver.
 * register attaches it to the DeviceControl application context, and unregister detaches it and
 * shuts the thread down.
 */
package com.android.devicecontrol.receivers;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.devicecontrol.DeviceControl;

public abstract class BaseReceiver {

    private static final String TAG = "DeviceControlBaseRcvr";
    private final HandlerThread mHandlerThread;
    protected final IntentFilter mFilter;
    private final Handler mHandler;
    private final String mPermission;
    private boolean isRegistered;


    BaseReceiver(String permission, @NonNull String... actions) {
        isRegistered = false;
        mFilter = new IntentFilter();
        // Named after the concrete subclass, and started before the Handler is built, because the
        // Handler needs the thread's looper.
        mHandlerThread = new HandlerThread(this.getClass().getSimpleName());
        mPermission = permission;
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        // register the filters
        for (String action : actions) {
            if (!TextUtils.isEmpty(action)) {
                mFilter.addAction(action);
            }
        }

    }

    /**
     * Registers at most once, and repeat calls just return this for chaining. getBroadcastReceiver
     * must return the same instance each time so that unregister removes what was added.
     */
    public BaseReceiver register() {
        // register this broadcast listener
        if (!isRegistered) {
            Log.d(TAG, "Registering " + mFilter.countActions() + " actions");
            for (int i = 0; i < mFilter.countActions(); i++) {
                Log.d(TAG, "Action " + mFilter.getAction(i) + " registered");
            }
            // Not exported, so only this app and the system can deliver to it. A null permission
            // imposes no sender check.
            ContextCompat.registerReceiver(DeviceControl.getInstance(), getBroadcastReceiver(), mFilter, mPermission, mHandler, ContextCompat.RECEIVER_NOT_EXPORTED);
            isRegistered = true;
        }
        return this;
    }


    public void unregister() {
        if (isRegistered) {
            DeviceControl.getInstance().unregisterReceiver(getBroadcastReceiver());
            isRegistered = false;
        }
        mHandler.removeCallbacksAndMessages(null);
        // Runs even when nothing was registered, after pending messages are dropped.
        mHandlerThread.quitSafely();
    }
    /**
     * Returns the receiver that is registered for this filter.
     */
    protected abstract BroadcastReceiver getBroadcastReceiver();
}
