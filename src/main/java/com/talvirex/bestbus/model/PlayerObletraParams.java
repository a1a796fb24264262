/*
 * Carries a video URL, a setting URL and an offset in seconds between Android components as a
 * Parcelable, writing and reading the three fields in one fixed order.
 */
package com.talvirex.bestbus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerObletraParams implements Parcelable {
    private String videoUrl;
    private String settingUrl;
    private int offsetSeconds;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSettingUrl() {
        return settingUrl;
    }

    public void setSettingUrl(String settingUrl) {
        this.settingUrl = settingUrl;
    }

    public int getOffsetSeconds() {
        return offsetSeconds;
    }

    public void setOffsetSeconds(int offsetSeconds) {
        this.offsetSeconds = offsetSeconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field order here must match the Parcel constructor below; changing one without the other
        // shifts every later value.
        parcel.writeString(videoUrl);
        parcel.writeString(settingUrl);
        parcel.writeInt(offsetSeconds);
    }

    /**
     * Leaves offsetSeconds at 0 and both URLs null until the setters are called.
     */
    public PlayerObletraParams() {

    }

    protected PlayerObletraParams(Parcel parcel) {
        this.videoUrl = parcel.readString();
        this.settingUrl = parcel.readString();
        this.offsetSeconds = parcel.readInt();
    }

    /**
     * Required by the Parcelable contract; the system uses it to rebuild instances through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<PlayerObletraParams> CREATOR = new Parcelable.Creator<PlayerObletraParams>() {
        @Override
        public PlayerObletraParams createFromParcel(Parcel source) {
            return new PlayerObletraParams(source);
        }

        @Override
        public PlayerObletraParams[] newArray(int size) {
            return new PlayerObletraParams[size];
        }
    };
}
