/*
 * Loads the cached bootstrap data and gives it to the view, which receives null when nothing is
 * cached. setView must be called before loadConfigurations.
 */
package com.android.devicecontrol.ui.presenters;

import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.ui.settings.SettingsContract;
import com.brimevia.services.newapiretrofit.models.BootstrapData;

public class SettingsPresenter implements SettingsContract.SettingsContractPresenter {
    private static final String TAG = "SettingsPresenter";
    SettingsContract.SettingsContractView view;
    private BootstrapData bootstrapData;


    @Override
    public void setView(SettingsContract.SettingsContractView view) {

        this.view = view;
    }



    @Override
    public void loadConfigurations() {

        bootstrapData = Repository.getInstance().loadOfflineBootstrap();
        view.showDeviceInfo(bootstrapData);
    }


}
