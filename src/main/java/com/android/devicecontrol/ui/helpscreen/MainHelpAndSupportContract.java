package com.android.devicecontrol.ui.helpscreen;

import com.android.devicecontrol.ui.models.Card;
import com.android.devicecontrol.ui.videosection.MediaMetaData;
import com.brimevia.services.newapiretrofit.models.Device;

/**
 * View and presenter pair for the help screen. This is separate from
 * MainHelpAndSupportActivityContract, which the activity implements.
 */
public class MainHelpAndSupportContract {

    public interface IMainHelpSupportView {

        void showSettingsMenu(Card card, String menuId);

        void selectEasyAccessItem(CardListRow cardListRow, Device deviceData);

        void showDeviceInfo(Card card, String menuId);

        void showVideoScreen(MediaMetaData mediaMetaData);

        void showInfoDialog(Card card);

        void showInfoMessage();

        void showNoNetworkMessage();
    }

    public interface IMainHelpSupportPresenter
    {
        void setView2(IMainHelpSupportView view);

        /**
         * menuId identifies the menu the clicked card belongs to.
         */
        void onCardItemClicked(Card card, CardListRow cardListRow, String menuId);
    }
}
