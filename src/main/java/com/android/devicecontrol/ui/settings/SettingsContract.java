package com.android.devicecontrol.ui.settings;

import com.brimevia.services.newapiretrofit.models.BootstrapData;

/**
 * View and presenter pair of BoxControlSettingsActivity.
 */
public class SettingsContract {

    public interface SettingsContractView {
        void showDeviceInfo(BootstrapData bootstrapData);
    }

    public interface SettingsContractPresenter {
        void setView(SettingsContractView view);

        void loadConfigurations();
    }
}
