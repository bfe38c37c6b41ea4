/*
 * Runs a help screen that shows a loading fragment, asks a presenter to load configurations, and
 * then puts the main help fragment into R.id.content with the returned UI, device and help data.
 * If an ACTION_VIEW intent with data starts the activity, a background thread looks up a TV media
 * row by the link's last path segment. When showConfigs finds that lookup's result, it opens the
 * video player first and shows the main fragment 400 ms later. The presenter reports back through
 * the view methods, which use runOnUiThread so they can be called off the main thread. Lifecycle
 * and activity-result calls are passed on to the notification and screencast permission managers,
 * and network states appear as a banner and one reused dialog.
 */
package com.android.devicecontrol.ui.helpscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import co.lokalise.android.sdk.LokaliseResources;
import co.lokalise.android.sdk.LokaliseSDK;
import co.lokalise.android.sdk.core.LokaliseContextWrapper;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.R;
import com.android.devicecontrol.channels.rom.ChannelsDatabase;
import com.android.devicecontrol.channels.rom.TvMediaMetaData;
import com.android.devicecontrol.core.ui.notification.INotificationPermissionManager;
import com.android.devicecontrol.ui.models.Card;
import com.android.devicecontrol.ui.models.HelpRow;
import com.android.devicecontrol.ui.presenters.MainHelpSupportActivityPresenter;
import com.android.devicecontrol.ui.videosection.MediaMetaData;
import com.android.devicecontrol.ui.videosection.PlayVideoActivity;
import com.android.devicecontrol.utils.Utils;
import com.android.devicecontrol.utils.screencast.ScreencastPermissionsManager;
import com.bumptech.glide.Glide;
import com.brimevia.services.newapiretrofit.models.Device;
import com.brimevia.services.newapiretrofit.models.Help;
import com.brimevia.services.newapiretrofit.models.HelpVideo;
import com.brimevia.services.newapiretrofit.models.UiData;

import java.util.ArrayList;
import java.util.List;

public class MainHelpAndSupportActivity extends FragmentActivity
    implements MainHelpAndSupportActivityContract.IMainHelpSupportActivityView {

  /**
   * Created in onCreate and linked to this view with setView, then released in onDestroy after its
   * own onDestroy.
   */
  MainHelpAndSupportActivityContract.IMainHelpSupportActivityPresenter mainHelpSupportPresenter;

  /**
   * Built with this activity at field initialisation; onStart and onActivityResult are passed on
   * to it.
   */
  INotificationPermissionManager notificationManager = new INotificationPermissionManager.Impl(this);

  /**
   * Its getHasCommand result decides in onCreate whether configurations are loaded; it also
   * receives onStart, onStop and activity results.
   */
  ScreencastPermissionsManager permissionsManager = new ScreencastPermissionsManager(this);

  LokaliseResources resources;
  ImageView imLogo;
  TextView txMainTitle;
  TextView txNetwork;
  /**
   * Deep-link lookup thread; it stays null when no lookup was started, and in that case
   * showConfigs skips the wait.
   */
  Thread thread;
  Handler handler;
  /**
   * Set only by the lookup thread when the database returns at least one row; non-null makes
   * showConfigs open the player before the main UI.
   */
  MediaMetaData foundMediaMetaData;
  /**
   * Built by loadVideosRow and sent to the player with the found media; it keeps its earlier value
   * (null at first) when uiData has no videos.
   */
  HelpRow videosRow;

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets Lokalise supply translated strings to resources read through
    // this activity.
    super.attachBaseContext(LokaliseContextWrapper.wrap(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_help_activity);

    Utils.initLocalise(getApplication());

    resources = new LokaliseResources(this);
    LokaliseSDK.updateTranslations();

    mainHelpSupportPresenter = new MainHelpSupportActivityPresenter();
    // The view is attached before any load is posted, so presenter callbacks always have a target.
    mainHelpSupportPresenter.setView(this);
    imLogo = findViewById(R.id.logo);
    txMainTitle = findViewById(R.id.main_title);
    txNetwork = findViewById(R.id.network_status);

    // Check if maybe application was started from a deep link for a specific video.
    if (getIntent() != null
        && getIntent().getAction() != null
        && getIntent().getAction().equals(Intent.ACTION_VIEW)
        && getIntent().getData() != null) {
      // The lookup starts before the configuration load, so both can run at the same time.
      loadReceivedMetaData();
    }
    handler = new Handler();
    // The loading fragment fills the content area until showUI replaces it.
    showLoadingView();

    // Posting through the handler runs the load after onCreate returns; when the screencast
    // manager reports a command, no load starts here.
    if (!permissionsManager.getHasCommand()) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          mainHelpSupportPresenter.loadConfigurations();
        }
      });
    }
  }

  private void loadReceivedMetaData() {
    // Without a network no thread is created, so showConfigs goes straight to the normal UI.
    if (Utils.isNetworkAvailableAndConnected()) {
      thread = new Thread(new Runnable() {
        @Override
        public void run() {
          Uri uri = getIntent().getData();
          Log.i("MHSupp", "Received uri: " + uri.getPath());

          ChannelsDatabase db =
              ChannelsDatabase.getInstance(DeviceControl.getInstance());
          List<TvMediaMetaData> metaDataList =
              db.tvMediaMetaDataDAO().getById(uri.getLastPathSegment());
          if (metaDataList != null && metaDataList.size() > 0) {
            // Only the first matching row is used.
            TvMediaMetaData metaData = metaDataList.get(0);
            Log.i("MHSupp", "found metaData: " + metaDataList.get(0).toString());
            foundMediaMetaData = new MediaMetaData();
            foundMediaMetaData.setMediaSourcePath(metaData.contentUrl);
            foundMediaMetaData.setMediaTitle(metaData.title);
          }
        }
      });
      thread.start();
    } else {
      Toast.makeText(this, "Network unavailable, not possible to load video.", Toast.LENGTH_SHORT).show();
    }

  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A running instance gets the remote-assistant request here. When the activity is stopped,
    // onStart follows and shows it.
    setIntent(intent);
    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      MainHelpAndSupportActivityExtKt.showRemoteAssistantConfirmationDialogIfNeeded(this);
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    notificationManager.onStart();
    permissionsManager.onStart();
    MainHelpAndSupportActivityExtKt.showRemoteAssistantConfirmationDialogIfNeeded(this);
  }

  @Override
  public void onStop() {
    // The permission manager is stopped before the framework's onStop runs.
    permissionsManager.onStop();

    super.onStop();
  }

  @Override
  protected void onDestroy() {
    if (thread != null) {
      thread.interrupt();
      thread = null;
    }
    // An open network dialog is dismissed so its window does not outlive the activity.
    if (alertDialog != null && alertDialog.isShowing()) {
      alertDialog.dismiss();
    }
    mainHelpSupportPresenter.onDestroy();
    mainHelpSupportPresenter = null;
    notificationManager = null;
    permissionsManager = null;
    super.onDestroy();
  }

  private void showHeaderView(UiData uiData) {
    if (!isDestroyed()) {
      // The bundled logo is used when uiData is null or its logo URL is null or empty.
      if (uiData != null && !TextUtils.isEmpty(uiData.getLogoUrl())) {
        Glide.with(this).load(uiData.getLogoUrl()).into(imLogo);
      } else {
        Glide.with(this).load(R.drawable.agile_logo_suite).into(imLogo);
      }
      imLogo.setVisibility(View.VISIBLE);
      txMainTitle.setVisibility(View.VISIBLE);
    }
  }

  private void loadVideosRow(UiData uiData) {
    if (uiData.getHelpVideos() != null && !uiData.getHelpVideos().isEmpty()) {
      List<Card> videoCards = new ArrayList<Card>();
      // Each help video becomes one card that carries its name, URL and thumbnail URL.
      for (HelpVideo video : uiData.getHelpVideos()) {
        videoCards.add(new Card(2, video.getName(),
            "group_12", video.getUrl(), video.getThumbnailUrl(),
            4, 5));
      }
      // The row title is entry 4 of the help_screen_titles array.
      videosRow = new HelpRow(
          getResources().getStringArray(R.array.help_screen_titles)[4],
          videoCards);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    permissionsManager.onActivityResult(requestCode, resultCode, data);
    notificationManager.onActivityResult(requestCode, resultCode, data);
  }

  private void showUI(UiData uiData, Device deviceData, Help help) {
    if (isDestroyed()) {
      return;
    }
    if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
      // The error fragment that showInfoMessageView adds under the tag "LoadingInfo" is removed in
      // the same transaction that places the main fragment.
      Fragment loadingInfoFragment = getSupportFragmentManager().findFragmentByTag("LoadingInfo");
      if (loadingInfoFragment != null) {
        // commitAllowingStateLoss lets the swap happen after the activity state was saved, instead
        // of throwing.
        getSupportFragmentManager().beginTransaction()
            .remove(loadingInfoFragment)
            .replace(R.id.content, MainHelpAndSupportFragment.newInstance(uiData, deviceData,
                help), null)
            .commitAllowingStateLoss();
      } else {
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, MainHelpAndSupportFragment.newInstance(uiData, deviceData,
                help), null)
            .commitAllowingStateLoss();
      }
    }
  }

  @Override
  public void showConfigs(final UiData uiData,
                          final Device deviceData,
                          final Help help,
                          boolean deviceLocked) {
    if (isDestroyed()) {
      return;
    }
    runOnUiThread(() -> {
      showHeaderView(uiData);
      // Waits for the deep-link lookup, which also makes the field it wrote visible here.
      if (thread != null) {
        try {
          thread.join();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
      // The player opens on top first, and the main fragment is swapped in 400 ms later behind it.
      if (foundMediaMetaData != null) {
        loadVideosRow(uiData);
        Intent intent = new Intent(MainHelpAndSupportActivity.this, PlayVideoActivity.class);
        intent.putExtra("EXTRA_META_DATA", foundMediaMetaData);
        intent.putExtra("EXTRA_VIDEOS_ROW", videosRow);
        startActivity(intent);
        new Handler().postDelayed(new Runnable() {
          public void run() {
            showUI(uiData, deviceData, help);
          }
        }, 400);
      } else {
        showUI(uiData, deviceData, help);
      }
      // The lock broadcast is sent after the UI is scheduled, and only when the presenter reports
      // a locked device.
      if (deviceLocked) {
        Utils.sendBroadCast(MainHelpAndSupportActivity.this,
            new Intent("CHANGE_LOCK_STATUS"));
      }
    });
  }


  @Override
  public void showLoadingView() {
    if (isDestroyed()) {
      return;
    }
    imLogo.setVisibility(View.GONE);
    txMainTitle.setVisibility(View.GONE);
    // replace removes whatever fragment the content area holds and puts in the loading fragment,
    // whose flag is true.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.content, LoadingInfoFragment
            .newInstance(getString(R.string.loading_info), true), null)
        .commitAllowingStateLoss();
  }

  @Override
  public void showInfoMessageView() {
    if (isDestroyed()) {
      return;
    }
    // add keeps the current fragment and stacks the error fragment over it under a tag, so showUI
    // can later find and remove it.
    runOnUiThread(() -> getSupportFragmentManager().beginTransaction()
            .add(R.id.content, LoadingInfoFragment
                .newInstance(getString(R.string.error_info_message), false), "LoadingInfo")
            .commitAllowingStateLoss()
    );
  }

  @Override
  public void showNetworkInfo(String message) {
    if (isDestroyed()) {
      return;
    }
    runOnUiThread(() -> {
      // A null message means the connection is fine, so the banner is hidden and any open dialog
      // is closed.
      if (message == null) {
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
        txNetwork.setVisibility(View.INVISIBLE);
        return;
      }
      // Only these three exact strings are handled; any other message leaves the banner and dialog
      // as they were.
      switch (message) {
        case "No network connection.":
          txNetwork.setText(R.string.network_offline);
          txNetwork.setTextColor(Color.RED);
          txNetwork.setVisibility(View.VISIBLE);
          showInfoDialog(
              getString(R.string.device_offline),
              getString(R.string.device_off_msg));
          break;
        case "No internet connection.":
          txNetwork.setText(R.string.no_connection);
          txNetwork.setTextColor(Color.RED);
          txNetwork.setVisibility(View.VISIBLE);
          showInfoDialog(
              getString(R.string.device_no_connection),
              getString(R.string.device_no_msg));
          break;
        case "Unreachable server.":
          txNetwork.setText(R.string.unreachable_server);
          txNetwork.setTextColor(Color.YELLOW);
          txNetwork.setVisibility(View.VISIBLE);
          showInfoDialog(
              getString(R.string.support_unavailable2),
              getString(R.string.device_no_reach));
          break;
        default:
          break;
      }
    });
  }

  /**
   * One dialog serves every network message; it is created on first use and dismissed in
   * onDestroy.
   */
  AlertDialog alertDialog;

  public void showInfoDialog(String title, String message) {
    // The first call builds the dialog with its buttons, and later calls change only the title and
    // message before showing it again.
    if (alertDialog == null) {
      alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
          .setTitle(title)
          .setMessage(message)
          .setPositiveButton(R.string.network_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
              // NEW_TASK with CLEAR_TASK opens Wi-Fi settings in a fresh task instead of on top of
              // this one.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              startActivity(intent);
            }
          })
          .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
            }
          })
          .create();
    } else {
      alertDialog.setTitle(title);
      alertDialog.setMessage(message);
    }
    alertDialog.show();
  }

}
