/*
 * Declares the presenter and view pair for the settings info screen: the presenter loads
 * configuration and saves a network status, the view shows device info.
 */
package com.android.devicecontrol.ui.settings;

import com.brimevia.services.newapiretrofit.models.BootstrapData;

public class SettingsInfoContract {

    public interface SettingsInfoContractPresenter{
        void setView(SettingsInfoContractView view);
        void loadConfigs();
        void onDestroy();
        void saveStatus(int networkStatus);
    }

    public interface SettingsInfoContractView{
        void showDeviceInfo(BootstrapData bootstrapData, int status);
    }

}
