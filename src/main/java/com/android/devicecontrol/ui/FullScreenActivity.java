package com.android.devicecontrol.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Abstract class for building full screen activities.
 */
public abstract class FullScreenActivity extends FragmentActivity {
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on each focus gain, so the bars are hidden again after a dialog or the system
        // takes focus.
        if (hasFocus) {
            hideBar();
        }
    }

    /**
     * This will hide the status and navigation bars when the activity has window focus.
     */
    private void hideBar() {
        // The new flags are ORed in, so visibility flags that are already set stay set.
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
