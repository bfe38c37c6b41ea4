package com.android.devicecontrol.ui.helpscreen;

import com.brimevia.services.newapiretrofit.models.Device;
import com.brimevia.services.newapiretrofit.models.Help;
import com.brimevia.services.newapiretrofit.models.UiData;

/**
 * View and presenter pair of MainHelpAndSupportActivity: loading the bootstrap and the network
 * state.
 */
public class MainHelpAndSupportActivityContract {

    public interface IMainHelpSupportActivityView {

        void showConfigs(UiData uiData, Device deviceData, Help help, boolean deviceLocked);

        void showLoadingView();

        void showInfoMessageView();

        /** A null message means the connection is fine. */
        void showNetworkInfo(String message);
    }

    public interface IMainHelpSupportActivityPresenter {

        void setView(IMainHelpSupportActivityView view);

        void loadConfigurations();

        void onDestroy();
    }
}
