package com.android.devicecontrol.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.devicecontrol.R;

/**
 * Abstract class extending {@link WakefulActivity} that allows instantiating and adding a
 * {@link Fragment} in the {@link WakefulActivity}'s layout.
 */
public abstract class SingleFragmentActivity extends WakefulActivity {
    /** The default layout resource to be used. */
    protected int getLayoutResId() {
        return R.layout.activity_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass overriding getLayoutResId must keep a view with id fragment_container,
        // because the fragment lookup and add below target it.
        setContentView(getLayoutResId());
        // Get the fragment manager.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Get the fragment if this is not the first execution.
        Fragment fragment =
                fragmentManager.findFragmentById(R.id.fragment_container);
        // If fragment was not previously created in this activity, create one.
        if (fragment == null) {
            // On recreation, such as rotation, the fragment manager restores the earlier fragment
            // into the container. Adding only when none is found keeps a second copy from stacking
            // on top.
            fragment = createFragment();
            // Add the fragment.
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    /**
     * Create the fragment to host in this activity.
     * @return a fragment instance.
     */
    protected abstract Fragment createFragment();
}
