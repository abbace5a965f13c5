/*
 * Carries a room between Android components as a Parcelable. writeToParcel writes the five fields
 * and the Parcel constructor reads them back, while CREATOR is the static entry the platform uses
 * to rebuild instances and arrays.
 */
package com.lanlatra.video.modules.room.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room as the backend describes it: its chat room id, its master, how many may watch, the text
 * shared to invite and the title.
 */
public class VideoChatRoomBean implements Parcelable {
    private String roomId;
    private int masterId;
    private int maxNumber;
    private String shareText;
    private String title;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: string, int, int, string,
     * string. Reordering or adding a field on one side only shifts every later field.
     */
    protected VideoChatRoomBean(Parcel in) {
        roomId = in.readString();
        masterId = in.readInt();
        maxNumber = in.readInt();
        shareText = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeInt(masterId);
        dest.writeInt(maxNumber);
        dest.writeString(shareText);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR to rebuild the bean from a Parcel.
     */
    public static final Creator<VideoChatRoomBean> CREATOR = new Creator<VideoChatRoomBean>() {
        @Override
        public VideoChatRoomBean createFromParcel(Parcel in) {
            return new VideoChatRoomBean(in);
        }

        @Override
        public VideoChatRoomBean[] newArray(int size) {
            return new VideoChatRoomBean[size];
        }
    };

    public String getRoomId() {
        return roomId;
    }

    public int getMasterId() {
        return masterId;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public String getShareText() {
        return shareText;
    }

    public String getTitle() {
        return title;
    }
}
