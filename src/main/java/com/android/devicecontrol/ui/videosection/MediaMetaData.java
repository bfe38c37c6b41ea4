package com.android.devicecontrol.ui.videosection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video the player opens: where it streams from and its title.
 */
public class MediaMetaData implements Parcelable {

    private String mediaSourcePath;
    private String mediaTitle;

    public MediaMetaData() {
    }

    protected MediaMetaData(Parcel in) {
        mediaSourcePath = in.readString();
        mediaTitle = in.readString();
    }

    public String getMediaSourcePath() {
        return mediaSourcePath;
    }

    public void setMediaSourcePath(String mediaSourcePath) {
        this.mediaSourcePath = mediaSourcePath;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaSourcePath);
        dest.writeString(mediaTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        @Override
        public MediaMetaData createFromParcel(Parcel in) {
            return new MediaMetaData(in);
        }

        @Override
        public MediaMetaData[] newArray(int size) {
            return new MediaMetaData[size];
        }
    };
}
