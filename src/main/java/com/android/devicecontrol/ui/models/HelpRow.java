package com.android.devicecontrol.ui.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled row of cards, such as the help videos handed to the player.
 */
public class HelpRow implements Parcelable {

    private final String title;
    private final List<Card> cards;

    public HelpRow(String title, List<Card> cards) {
        this.title = title;
        this.cards = cards;
    }

    protected HelpRow(Parcel in) {
        title = in.readString();
        cards = new ArrayList<>();
        in.readTypedList(cards, Card.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public List<Card> getCards() {
        return cards;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(cards);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HelpRow> CREATOR = new Creator<HelpRow>() {
        @Override
        public HelpRow createFromParcel(Parcel in) {
            return new HelpRow(in);
        }

        @Override
        public HelpRow[] newArray(int size) {
            return new HelpRow[size];
        }
    };
}
