/*
 * Holds the parameters for one video playback (URL, title, setting URL, pre-roll, length and two
 * flags) and moves them between Android components as a Parcelable, with the Parcel constructor
 * reading fields in exactly the order writeToParcel writes them.
 */
package com.talvirex.bestbus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoParam implements Parcelable {
    private String url;
    private String title;
    private String settingUrl;
    private boolean isObletra;
    private String preRoll;
    /**
     * Boxed so that an unset length stays null; writeValue and readValue keep that null across the
     * Parcel, which writeInt could not.
     */
    private Integer length;
    private boolean needWifi = false; // 是否必须通过wifi

    public VideoParam() {

    }

    protected VideoParam(Parcel in) {
        url = in.readString();
        title = in.readString();
        settingUrl = in.readString();
        // Booleans travel as a single byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isObletra = in.readByte() != 0;
        preRoll = in.readString();
        length = (Integer) in.readValue(Integer.class.getClassLoader());
        // Read last because it is written last; this order must stay in step with writeToParcel.
        needWifi = in.readByte()!=0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(settingUrl);
        dest.writeByte((byte) (isObletra ? 1 : 0));
        dest.writeString(preRoll);
        dest.writeValue(length);
        dest.writeByte((byte) (needWifi ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSettingUrl() {
        return settingUrl;
    }

    public void setSettingUrl(String settingUrl) {
        this.settingUrl = settingUrl;
    }

    public boolean isObletra() {
        return isObletra;
    }

    public void setObletra(boolean obletra) {
        isObletra = obletra;
    }

    public String getPreRoll() {
        return preRoll;
    }

    public void setPreRoll(String preRoll) {
        this.preRoll = preRoll;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public boolean isNeedWifi() {
        return needWifi;
    }

    public void setNeedWifi(boolean needWifi) {
        this.needWifi = needWifi;
    }

    /**
     * Static accessor returning the same CREATOR instance the Parcelable framework uses.
     */
    public static Creator<VideoParam> getCREATOR() {
        return CREATOR;
    }

    /**
     * The system uses this to rebuild a VideoParam from a Parcel through the protected constructor
     * and to size arrays of it.
     */
    public static final Creator<VideoParam> CREATOR = new Creator<VideoParam>() {
        @Override
        public VideoParam createFromParcel(Parcel in) {
            return new VideoParam(in);
        }

        @Override
        public VideoParam[] newArray(int size) {
            return new VideoParam[size];
        }
    };
}
