/*
 * Carries one remote-assistance command as a set of optional fields. The @SerializedName
 * annotations map JSON keys to fields for Gson, and the class is also Parcelable, rebuilt through
 * CREATOR and the protected constructor. Boxed fields stay null when no value was supplied, while
 * primitives fall back to 0 or false. Reading and writing share one fixed field order, and only
 * some of the fields travel through a Parcel.
 */
package com.android.devicecontrol.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.devicecontrol.remoteassistance.model.command.StatusReport;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brimevia.services.data.model.notification.Notification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RemoteRequestCommand implements Parcelable {
    /**
     * Marker for an unknown action type; a freshly constructed instance holds 0 in actionType, not
     * this value.
     */
    public static final int ACTION_TYPE_UNDEFINED = -1;
    /**
     * Same strings as the JSON keys of actionType and remoteActionId.
     */
    public static final String REMOTE_ACTION_TYPE = "remote_action_type";
    public static final String REMOTE_ACTION_ID = "remote_action_id";
    public static final String EMITTER = "remote_assistance_command_request";
    /**
     * Values for resetType; a freshly constructed instance holds 0, which equals SOFT_RESET.
     */
    public static final int SOFT_RESET = 0;
    public static final int FULL_RESET = 1;

    @Expose
    @SerializedName("apk_url")
    private String apkUrl;
    /**
     * Primitive, so a message without this key leaves it at 0 rather than null.
     */
    @Expose
    @SerializedName("remote_action_type")
    private int actionType;
    @Expose
    @SerializedName("remote_action_id")
    private String remoteActionId;
    /**
     * Boxed, so an absent key_code stays null and can be told apart from key code 0.
     */
    @Expose
    @SerializedName("key_code")
    private Integer keyCode;
    @Expose
    @SerializedName("package_name")
    private String packageName;

    @Expose
    @SerializedName("input_text")
    private String inputText;

    @Expose
    @SerializedName("input_text_length")
    private Integer inputTextLength;

    @Expose
    @SerializedName("volume_index")
    private Integer volumeIndex;

    @Expose
    @SerializedName("ssid")
    private String ssid;

    @Expose
    @SerializedName("security")
    private String security;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("upload_post_policy")
    private StatusReport.UploadPostPolicy uploadPostPolicy;

    /**
     * The JSON key is camelCase withoutDialog, unlike the snake_case keys of the other fields.
     */
    @Expose
    @SerializedName("withoutDialog")
    private Boolean withoutDialog;

    @Expose
    @SerializedName("notification_id")
    private String notificationId;

    @Expose
    @SerializedName("release_cycle")
    private Integer releaseCycle;

    @Expose
    @SerializedName("hdmi_cec_enabled")
    private Boolean hdmiCecEnabled;

    @Expose
    @SerializedName("resolution")
    private String resolution;

    @Expose
    @SerializedName("is_hidden")
    private Boolean isHidden;

    @Expose
    @SerializedName("lock_reason")
    private Integer lockReason;

    /**
     * x and y have getters but no setters, so they change only through the Parcel constructor or
     * reflection.
     */
    private int x;

    private int y;

    private String command;

    private boolean screenshot;

    /**
     * The numbers below are boxed too, null when absent, so that the command's own defaults apply.
     */
    private Integer fps;

    private Integer quality;

    private Integer playback;

    private Float scale;

    /**
     * Stored as a float but set and read as an int, so getLines truncates. Set to 16777217, it is
     * held as 16777216.0 and read back as 16777216.
     */
    private float lines;

    /**
     * Parceled with writeParcelable, so a null notification comes back from the round trip as
     * null.
     */
    private Notification notification;


    public RemoteRequestCommand() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field means changing both methods, or every later field is read from the wrong bytes.
     * uploadPostPolicy, withoutDialog, releaseCycle, hdmiCecEnabled, resolution, isHidden and
     * lockReason are not parceled, so a copy rebuilt here has them null. The boxed numbers go
     * through readValue, which gives back null for a null written.
     */
    protected RemoteRequestCommand(Parcel in) {
        remoteActionId = in.readString();
        actionType = in.readInt();
        apkUrl = in.readString();
        // A null class loader is enough here because Integer and Float are built-in Parcel value
        // types.
        keyCode = (Integer) in.readValue(null);
        packageName = in.readString();
        inputText = in.readString();
        inputTextLength = (Integer) in.readValue(null);
        // Presence byte written by writeToParcel: 0 means null and no int follows, and any other
        // value means an int follows.
        if (in.readByte() == 0) {
            volumeIndex = null;
        } else {
            volumeIndex = in.readInt();
        }
        ssid = in.readString();
        security = in.readString();
        password = in.readString();
        command = in.readString();
        // screenshot travels as one byte, 1 for true and 0 for false.
        screenshot = in.readByte() != 0;
        x = in.readInt();
        y = in.readInt();
        lines = in.readFloat();
        // resetType sits here in the stream, between lines and fps, although it is declared near
        // the end of the class.
        resetType = in.readInt();
        fps = (Integer) in.readValue(null);
        quality = (Integer) in.readValue(null);
        if (in.readByte() == 0) {
            playback = null;
        } else {
            playback = in.readInt();
        }
        scale = (Float) in.readValue(null);
        // Notification's own class loader is passed so its class can be found when unparceling.
        notification = in.readParcelable(Notification.class.getClassLoader());
        notificationId = in.readString();
    }

    /**
     * Mirrors the Parcel constructor field by field. volumeIndex and playback use an explicit
     * presence byte, while the other boxed numbers use writeValue, which tags the type and encodes
     * null; each form must be read back with its matching call.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(remoteActionId);
        parcel.writeInt(actionType);
        parcel.writeString(apkUrl);
        parcel.writeValue(keyCode);
        parcel.writeString(packageName);
        parcel.writeString(inputText);
        parcel.writeValue(inputTextLength);
        // For example, volumeIndex 5 writes byte 1 and then int 5, while null writes only byte 0.
        if (volumeIndex == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(volumeIndex);
        }
        parcel.writeString(ssid);
        parcel.writeString(security);
        parcel.writeString(password);
        parcel.writeString(command);
        parcel.writeByte((byte) (screenshot ? 1 : 0));
        parcel.writeInt(x);
        parcel.writeInt(y);
        parcel.writeFloat(lines);
        // Must stay between lines and fps to match the reading order.
        parcel.writeInt(resetType);
        parcel.writeValue(fps);
        parcel.writeValue(quality);
        if (playback == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(playback);
        }
        parcel.writeValue(scale);
        // flags is passed on unchanged to the nested Parcelable.
        parcel.writeParcelable(notification, flags);
        parcel.writeString(notificationId);
    }

    public String getRemoteActionId() {
        return remoteActionId;
    }

    public void setRemoteActionId(String remoteActionId) {
        this.remoteActionId = remoteActionId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public Integer getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(Integer keyCode) {
        this.keyCode = keyCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public Integer getInputTextLength() {
        return inputTextLength;
    }

    public void setInputTextLength(Integer inputTextLength) {
        this.inputTextLength = inputTextLength;
    }

    public Integer getVolumeIndex() {
        return volumeIndex;
    }

    public void setVolumeIndex(Integer volumeIndex) {
        this.volumeIndex = volumeIndex;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public StatusReport.UploadPostPolicy getUploadPostPolicy() {
        return uploadPostPolicy;
    }

    public void setUploadPostPolicy(StatusReport.UploadPostPolicy uploadPostPolicy) {
        this.uploadPostPolicy = uploadPostPolicy;
    }

    public Boolean getWithoutDialog() {
        return withoutDialog;
    }

    public void setWithoutDialog(Boolean withoutDialog) {
        this.withoutDialog = withoutDialog;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(final String command) {
        this.command = command;
    }

    public boolean isScreenshot() {
        return screenshot;
    }

    public void setScreenshot(boolean screenshot) {
        this.screenshot = screenshot;
    }

    public Integer getFps() {
        return fps;
    }

    public void setFps(Integer fps) {
        this.fps = fps;
    }

    public Integer getQuality() {
        return quality;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public Integer getPlayback() {
        return playback;
    }

    public void setPlayback(Integer playback) {
        this.playback = playback;
    }

    public Float getScale() {
        return scale;
    }

    public void setScale(Float scale) {
        this.scale = scale;
    }

    public int getLines() {
        return (int) lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public String getNotificationId() {
        return notificationId;
    }

    /**
     * This getter and the four below have no setters, so these values come from deserialization,
     * and no Parcel carries them.
     */
    public Integer getReleaseCycle() {
        return releaseCycle;
    }

    public Boolean getHdmiCecEnabled() {
        return hdmiCecEnabled;
    }

    public String getResolution() {
        return resolution;
    }

    public Boolean getIsHidden() {
        return isHidden;
    }

    public Integer getLockReason() {
        return lockReason;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Leaves out uploadPostPolicy, withoutDialog, notificationId, releaseCycle, hdmiCecEnabled,
     * resolution, isHidden, lockReason and resetType; lines prints as a float, such as 3.0.
     */
    @Override
    public String toString() {
        return "RemoteRequestCommand{" +
                "remoteActionId='" + remoteActionId + '\'' +
                ", actionType=" + actionType +
                ", apkUrl='" + apkUrl + '\'' +
                ", keyCode=" + keyCode +
                ", packageName='" + packageName + '\'' +
                ", inputText='" + inputText + '\'' +
                ", inputTextLength=" + inputTextLength +
                ", volumeIndex=" + volumeIndex +
                ", ssid='" + ssid + '\'' +
                ", security='" + security + '\'' +
                ", password='" + password + '\'' +
                ", command='" + command + '\'' +
                ", screenshot=" + screenshot +
                ", fps=" + fps +
                ", quality=" + quality +
                ", playback=" + playback +
                ", scale=" + scale +
                ", lines=" + lines +
                ", x=" + x +
                ", y=" + y +
                ", notification=" + notification +
                '}';
    }

    @ResetType
    @SerializedName(value = "resetType", alternate = {"type", "reset_type"})
    private int resetType;

    public int getResetType() {
        return resetType;
    }

    public void setResetType(int type) {
        resetType = type;
    }

    /**
     * 0 reports that the parceled form holds no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by its name CREATOR when unparceling;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<RemoteRequestCommand> CREATOR = new Creator<RemoteRequestCommand>() {
        @Override
        public RemoteRequestCommand createFromParcel(Parcel in) {
            return new RemoteRequestCommand(in);
        }

        @Override
        public RemoteRequestCommand[] newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new RemoteRequestCommand[size];
        }
    };

    /**
     * Source retention means the compiler drops the annotation, so it adds nothing to the class
     * file or the parcel; it declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResetType {
    }

}
