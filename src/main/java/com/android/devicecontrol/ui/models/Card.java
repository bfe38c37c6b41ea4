package com.android.devicecontrol.ui.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One card of the help screen. cardType 0 is an info card, 1 an early-access release and 2 a help
 * video. category names the row (5 is the settings row) and cardInfo the content the card opens.
 */
public class Card implements Parcelable {

    public int cardType;
    public int id;
    public String title;
    public String subTitle;
    public String clearTitle;
    /** A drawable name, looked up at run time. */
    public String drawableResource;
    public boolean isSelected;
    public String source;
    public String imageUrl;
    public int category;
    public int cardInfo;
    public String pairedCode;
    public String qrCodeValue;
    public String dialogTitle;
    public String dialogSubtitle1;
    public String dialogSubtitle2;

    public Card(int cardType, String title, String drawableResource, int category, int cardInfo) {
        this(cardType, title, drawableResource, null, null, category, cardInfo);
    }

    public Card(int cardType, String title, String drawableResource, String source, String imageUrl,
                int category, int cardInfo) {
        this.cardType = cardType;
        this.title = title;
        this.drawableResource = drawableResource;
        this.source = source;
        this.imageUrl = imageUrl;
        this.category = category;
        this.cardInfo = cardInfo;
    }

    protected Card(Parcel in) {
        cardType = in.readInt();
        id = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        clearTitle = in.readString();
        drawableResource = in.readString();
        isSelected = in.readByte() != 0;
        source = in.readString();
        imageUrl = in.readString();
        category = in.readInt();
        cardInfo = in.readInt();
        pairedCode = in.readString();
        qrCodeValue = in.readString();
        dialogTitle = in.readString();
        dialogSubtitle1 = in.readString();
        dialogSubtitle2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardType);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(clearTitle);
        dest.writeString(drawableResource);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(source);
        dest.writeString(imageUrl);
        dest.writeInt(category);
        dest.writeInt(cardInfo);
        dest.writeString(pairedCode);
        dest.writeString(qrCodeValue);
        dest.writeString(dialogTitle);
        dest.writeString(dialogSubtitle1);
        dest.writeString(dialogSubtitle2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
