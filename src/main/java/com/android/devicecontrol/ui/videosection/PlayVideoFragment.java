package com.android.devicecontrol.ui.videosection;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.leanback.app.VideoSupportFragment;
import androidx.leanback.app.VideoSupportFragmentGlueHost;
import androidx.leanback.media.MediaPlayerAdapter;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.android.devicecontrol.R;
import com.android.devicecontrol.ui.helpscreen.CardPresenterSelector;
import com.android.devicecontrol.ui.models.Card;
import com.android.devicecontrol.ui.models.HelpRow;

/**
 * Plays the video of the activity's EXTRA_META_DATA, with the other help videos of
 * EXTRA_VIDEOS_ROW in a row below the controls.
 */
public class PlayVideoFragment extends VideoSupportFragment {

    private PlaybackTransportControlGlue<MediaPlayerAdapter> glue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaMetaData metaData = requireActivity().getIntent().getParcelableExtra("EXTRA_META_DATA");
        HelpRow videosRow = requireActivity().getIntent().getParcelableExtra("EXTRA_VIDEOS_ROW");

        glue = new PlaybackTransportControlGlue<>(requireActivity(),
                new MediaPlayerAdapter(requireActivity()));
        glue.setHost(new VideoSupportFragmentGlueHost(this));

        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(glue.getControlsRow().getClass(),
                glue.getPlaybackRowPresenter());
        presenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        rowsAdapter.add(glue.getControlsRow());
        if (videosRow != null && !videosRow.getCards().isEmpty()) {
            ArrayObjectAdapter videosAdapter = new ArrayObjectAdapter(new CardPresenterSelector());
            videosAdapter.addAll(0, videosRow.getCards());
            rowsAdapter.add(new ListRow(new HeaderItem(getString(R.string.label_more_videos)),
                    videosAdapter));
        }
        setAdapter(rowsAdapter);
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof Card) {
                MediaMetaData selected = new MediaMetaData();
                selected.setMediaSourcePath(((Card) item).source);
                selected.setMediaTitle(((Card) item).title);
                play(selected);
            }
        });

        if (metaData != null) {
            play(metaData);
        }
    }

    private void play(MediaMetaData metaData) {
        glue.setTitle(TextUtils.isEmpty(metaData.getMediaTitle())
                ? getString(R.string.default_video_title) : metaData.getMediaTitle());
        glue.getPlayerAdapter().setDataSource(Uri.parse(metaData.getMediaSourcePath()));
        glue.playWhenPrepared();
    }

    @Override
    public void onPause() {
        glue.pause();
        super.onPause();
    }
}
