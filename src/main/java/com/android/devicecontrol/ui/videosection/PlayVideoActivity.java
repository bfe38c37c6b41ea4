package com.android.devicecontrol.ui.videosection;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.devicecontrol.R;

import co.lokalise.android.sdk.LokaliseResources;
import co.lokalise.android.sdk.LokaliseSDK;
import co.lokalise.android.sdk.core.LokaliseContextWrapper;

public class PlayVideoActivity extends FragmentActivity {

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Obligatory LokaliseContextWrapper initialization
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase));
    }

    LokaliseResources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_example);

        // Obligatory LokaliseResources initialization
        resources = new LokaliseResources(this);

        // A call to force an instant update of the translations each time the current Activity appears
        LokaliseSDK.updateTranslations();

        // A recreated activity gets its video fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.videoFragment, new PlayVideoFragment(),"");
            transaction.commit();
        }
    }
}
