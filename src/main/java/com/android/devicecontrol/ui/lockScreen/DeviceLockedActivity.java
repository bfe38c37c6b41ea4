package com.android.devicecontrol.ui.lockScreen;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.devicecontrol.ui.SingleFragmentActivity;

/**
 * The lock screen: hosts {@link DeviceLockedFragment}, whose controller closes it once the device
 * is no longer locked.
 */
public class DeviceLockedActivity extends SingleFragmentActivity {

    /**
     * The lock jobs start it from the application context, so it opens in a task of its own.
     */
    public static Intent newIntent(Context context) {
        final Intent intent = new Intent(context, DeviceLockedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return DeviceLockedFragment.newInstance();
    }
}
