package com.android.devicecontrol.ui.helpscreen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRowPresenter;

import com.android.devicecontrol.R;
import com.android.devicecontrol.repository.Repository;
import com.android.devicecontrol.ui.dialog.DialogHelpFragment;
import com.android.devicecontrol.ui.models.Card;
import com.android.devicecontrol.ui.models.HelpRow;
import com.android.devicecontrol.ui.presenters.MainHelpSupportPresenter;
import com.android.devicecontrol.ui.settings.BoxControlSettingsActivity;
import com.android.devicecontrol.ui.settings.BoxControlSettingsFragment;
import com.android.devicecontrol.ui.settings.DeviceSettingsActivity;
import com.android.devicecontrol.ui.settings.DeviceSettingsFragment;
import com.android.devicecontrol.ui.videosection.MediaMetaData;
import com.android.devicecontrol.ui.videosection.PlayVideoActivity;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.ConfigDataNew;
import com.brimevia.services.newapiretrofit.models.Device;
import com.brimevia.services.newapiretrofit.models.Help;
import com.brimevia.services.newapiretrofit.models.HelpVideo;
import com.brimevia.services.newapiretrofit.models.UiData;
import com.brimevia.services.utils.GsonInstance;
import com.brimevia.wbclibrary.connector.ReleaseCycle;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of help cards: contact, documents, settings, release cycle and help videos, titled by
 * help_screen_titles. A click goes through {@link MainHelpSupportPresenter}.
 */
public class MainHelpAndSupportFragment extends RowsSupportFragment
        implements MainHelpAndSupportContract.IMainHelpSupportView {

    private static final String EXTRA_UI_DATA = "extra_ui_data";
    private static final String EXTRA_DEVICE = "extra_device";
    private static final String EXTRA_HELP = "extra_help";

    private final MainHelpSupportPresenter presenter = new MainHelpSupportPresenter();
    private UiData uiData;
    private Device deviceData;
    private Help help;
    private HelpRow videosRow;

    /** The back-end models are not Parcelable, so they travel in the arguments as JSON. */
    public static MainHelpAndSupportFragment newInstance(UiData uiData, Device deviceData, Help help) {
        Gson gson = GsonInstance.getInstance().getGson();
        Bundle args = new Bundle();
        args.putString(EXTRA_UI_DATA, gson.toJson(uiData));
        args.putString(EXTRA_DEVICE, gson.toJson(deviceData));
        args.putString(EXTRA_HELP, gson.toJson(help));
        MainHelpAndSupportFragment fragment = new MainHelpAndSupportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = GsonInstance.getInstance().getGson();
        uiData = gson.fromJson(requireArguments().getString(EXTRA_UI_DATA), UiData.class);
        deviceData = gson.fromJson(requireArguments().getString(EXTRA_DEVICE), Device.class);
        help = gson.fromJson(requireArguments().getString(EXTRA_HELP), Help.class);
        presenter.setView(this);

        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        String[] titles = getResources().getStringArray(R.array.help_screen_titles);
        addRow(rowsAdapter, titles[0], contactCards());
        addRow(rowsAdapter, titles[1], documentCards());
        addRow(rowsAdapter, titles[2], settingsCards());
        if (deviceData != null) {
            addRow(rowsAdapter, titles[3], releaseCards());
        }
        List<Card> videoCards = videoCards();
        videosRow = new HelpRow(titles[4], videoCards);
        addRow(rowsAdapter, titles[4], videoCards);
        setAdapter(rowsAdapter);

        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) ->
                presenter.onCardItemClicked((Card) item, (CardListRow) row,
                        deviceData != null && deviceData.getReleaseCycleLabel() != null
                                ? deviceData.getReleaseCycleLabel() : ""));
    }

    private void addRow(ArrayObjectAdapter rowsAdapter, String title, List<Card> cards) {
        if (cards.isEmpty()) {
            return;
        }
        ArrayObjectAdapter cardsAdapter = new ArrayObjectAdapter(new CardPresenterSelector());
        cardsAdapter.addAll(0, cards);
        rowsAdapter.add(new CardListRow(new HeaderItem(rowsAdapter.size(), title), cardsAdapter));
    }

    private List<Card> contactCards() {
        List<Card> cards = new ArrayList<>();
        Card call = new Card(0, getString(R.string.card_item_call), "ic_call", 0, 0);
        call.qrCodeValue = uiData != null ? uiData.getSupportContactNumber() : null;
        cards.add(call);
        if (help != null && !TextUtils.isEmpty(help.getEmail())) {
            Card email = new Card(0, getString(R.string.card_item_email), "ic_email", 0, 1);
            email.qrCodeValue = help.getEmail();
            cards.add(email);
        }
        return cards;
    }

    private List<Card> documentCards() {
        List<Card> cards = new ArrayList<>();
        if (help == null) {
            return cards;
        }
        addUrlCard(cards, R.string.card_item_faq, "ic_faq", 2, help.getFaqUrl());
        addUrlCard(cards, R.string.card_item_manual, "ic_manual", 3, help.getManualUrl());
        addUrlCard(cards, R.string.card_item_terms, "ic_terms", 4, help.getTermsUrl());
        return cards;
    }

    private void addUrlCard(List<Card> cards, int title, String drawable, int cardInfo, String url) {
        if (!TextUtils.isEmpty(url)) {
            Card card = new Card(0, getString(title), drawable, 1, cardInfo);
            card.qrCodeValue = url;
            cards.add(card);
        }
    }

    private List<Card> settingsCards() {
        List<Card> cards = new ArrayList<>();
        Card appUsage = new Card(0, getString(R.string.card_item_app), "ic_usage", 5, 7);
        appUsage.subTitle = getString(R.string.app_usage_subtitle);
        appUsage.clearTitle = getString(R.string.app_usage_clear);
        cards.add(appUsage);
        Card status = new Card(0, getString(R.string.card_item_status), "ic_status", 5, 6);
        status.subTitle = getString(R.string.device_status_subtitle);
        status.clearTitle = getString(R.string.device_status_clear);
        cards.add(status);
        cards.add(new Card(0, getString(R.string.card_item_info), "ic_group", 5, 8));
        return cards;
    }

    private List<Card> releaseCards() {
        List<Card> cards = new ArrayList<>();
        for (ReleaseCycle releaseCycle : ReleaseCycle.values()) {
            Card card = new Card(1, releaseCycle.getLabel(), releaseDrawable(releaseCycle), 3, 0);
            card.id = releaseCycle.getId();
            card.isSelected = deviceData.getReleaseCycle() != null
                    && deviceData.getReleaseCycle() == releaseCycle.getId();
            cards.add(card);
        }
        return cards;
    }

    private static String releaseDrawable(ReleaseCycle releaseCycle) {
        switch (releaseCycle) {
            case Alpha:
                return "ic_alpha";
            case Beta:
                return "ic_beta";
            case ReleaseCandidate:
                return "ic_release_cand";
            case Release:
                return "ic_stable";
            default:
                return "ic_rc";
        }
    }

    private List<Card> videoCards() {
        List<Card> cards = new ArrayList<>();
        if (uiData != null && uiData.getHelpVideos() != null) {
            for (HelpVideo video : uiData.getHelpVideos()) {
                cards.add(new Card(2, video.getName(), "group_12", video.getUrl(),
                        video.getThumbnailUrl(), 4, 5));
            }
        }
        return cards;
    }

    @Override
    public void showSettingsMenu(Card card, String releaseCycleLabel) {
        Intent intent = new Intent(requireContext(), BoxControlSettingsActivity.class);
        intent.putExtra(BoxControlSettingsFragment.EXTRA_CARD_ITEM, card);
        intent.putExtra("EXTRA_ISALLOWED", isAllowed(card));
        startActivity(intent);
    }

    /** Whether the report that the settings card is about is on in the cached configuration. */
    private boolean isAllowed(Card card) {
        BootstrapData bootstrapData = Repository.getInstance().loadOfflineBootstrap();
        ConfigDataNew configs = bootstrapData != null ? bootstrapData.getConfigs() : null;
        if (configs == null) {
            return false;
        }
        if (card.cardInfo == 7) {
            return configs.getApps() != null && configs.getApps().getEnabled();
        }
        return configs.getStatus() != null;
    }

    @Override
    public void selectEasyAccessItem(CardListRow cardListRow, Device deviceData) {
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) cardListRow.getAdapter();
        for (int i = 0; i < adapter.size(); i++) {
            Card card = (Card) adapter.get(i);
            card.isSelected = deviceData.getReleaseCycle() != null
                    && card.id == deviceData.getReleaseCycle();
        }
        adapter.notifyArrayItemRangeChanged(0, adapter.size());
        if (this.deviceData != null && deviceData.getReleaseCycleLabel() != null) {
            this.deviceData.setReleaseCycle(deviceData.getReleaseCycle());
            this.deviceData.setReleaseCycleLabel(deviceData.getReleaseCycleLabel());
        }
    }

    /** The device-info screen shows the release cycle label as its subtitle. */
    @Override
    public void showDeviceInfo(Card card, String releaseCycleLabel) {
        card.subTitle = TextUtils.isEmpty(releaseCycleLabel) ? null : releaseCycleLabel;
        Intent intent = new Intent(requireContext(), DeviceSettingsActivity.class);
        intent.putExtra(DeviceSettingsFragment.EXTRA_CARD_ITEM, card);
        startActivity(intent);
    }

    @Override
    public void showVideoScreen(MediaMetaData mediaMetaData) {
        Intent intent = new Intent(requireContext(), PlayVideoActivity.class);
        intent.putExtra("EXTRA_META_DATA", mediaMetaData);
        intent.putExtra("EXTRA_VIDEOS_ROW", videosRow);
        startActivity(intent);
    }

    @Override
    public void showInfoDialog(Card card) {
        if (isAdded()) {
            DialogHelpFragment.newInstance(card).show(getParentFragmentManager(), "DialogHelp");
        }
    }

    @Override
    public void showInfoMessage() {
        Toast.makeText(requireContext(), R.string.error_info_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoNetworkMessage() {
        Toast.makeText(requireContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
    }
}
