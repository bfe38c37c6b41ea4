/*
 * Keeps the lock screen up for as long as the "sys.deviceLocked" preference stays true. The
 * fragment calls onAttach when it resumes and onDetach when it pauses. onAttach either broadcasts
 * a stop-dreaming request or finishes the host activity once the device is no longer locked.
 * onDetach posts a restart of the lock activity, so leaving the screen brings it back while the
 * lock holds.
 */
package com.android.devicecontrol.ui.lockScreen;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.utils.Preferences;

/**
 * Controller for {@link DeviceLockedFragment} device locked fragment
 */
public final class DeviceLockedController {

    private static final String TAG = "DeviceLockedController";

    private static final int RESTART_ACTIVITY_DELAY = 2000;

    /**
     * Handler() binds to the looper of the thread that creates the controller, and that thread
     * runs the posted restart.
     */
    private final Handler mHandler = new Handler();

    private DeviceLockedFragment mFragment;


    /**
     * Delay in milliseconds handed to postDelayed; at 0 the restart runs on the next pass of the
     * handler's queue.
     */
    private int getTimeDelay() {

        return 0;
    }

    /**
     * Attaches screen to controller.
     *
     * @param fragment Fragment to attach.
     */
    public void onAttach(@NonNull final DeviceLockedFragment fragment) {

        Log.d(TAG, "[onAttach] Attached to UI");
        // The preference is read on every attach, so an unlock recorded while the screen was away
        // closes it the next time it resumes.
        if (Preferences.getBooleanPreference("sys.deviceLocked", false)) {
            mFragment = fragment;
            final Intent intent = new Intent("com.android.devicecontrol.action.STOP_DREAMING");
            // The second argument limits delivery to receivers that hold that permission.
            mFragment.getActivity().sendBroadcast(intent, "com.android.devicecontrol.PRIVATE");
        } else {
            fragment.getActivity().finish();
        }
    }


    /**
     * Detaches the screen from the controller and restarts it while the device stays locked.
     */
    public void onDetach() {

        Log.d(TAG, "[onDetach] Detached from UI");
        if (Preferences.getBooleanPreference("sys.deviceLocked", false)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "[onDetach] Restarting the activity");
                    // The application instance is used so the restart does not depend on the
                    // detached fragment's activity still being available.
                    final Context context = DeviceControl.getInstance();
                    final Intent intent = DeviceLockedActivity.newIntent(context);
                    context.startActivity(intent);
                }
            }, getTimeDelay());

        }
        // Cleared on every detach, locked or not, so the controller keeps no reference to a paused
        // fragment.
        mFragment = null;
    }
}
