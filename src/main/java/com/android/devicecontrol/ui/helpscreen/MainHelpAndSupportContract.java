/*
 * Defines the contract between the help fragment's view and its presenter. The presenter receives
 * card clicks, together with the row and the release cycle label. It then drives the view through
 * methods for settings, device info, videos, dialogs and messages.
 */
package com.android.devicecontrol.ui.helpscreen;

import com.android.devicecontrol.ui.models.Card;
import com.android.devicecontrol.ui.videosection.MediaMetaData;
import com.brimevia.services.newapiretrofit.models.Device;

public class MainHelpAndSupportContract {

    public interface IMainHelpSupportView {

        void showSettingsMenu(Card card, String releaseCycleLabel);

        void selectEasyAccessItem(CardListRow cardListRow, Device deviceData);

        void showDeviceInfo(Card card, String releaseCycleLabel);

        void showVideoScreen(MediaMetaData mediaMetaData);

        void showInfoDialog(Card card);

        void showInfoMessage();

        void showNoNetworkMessage();
    }

    public interface IMainHelpSupportPresenter
    {
        void setView(IMainHelpSupportView view);

        /**
         * releaseCycleLabel is the device's release cycle label, or empty when it has none.
         */
        void onCardItemClicked(Card card, CardListRow cardListRow, String releaseCycleLabel);
    }
}
