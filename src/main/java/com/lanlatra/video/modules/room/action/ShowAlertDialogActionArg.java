/*
 * Carries one message string as a Parcelable, so it can be put in an Intent or Bundle and rebuilt
 * by CREATOR on the other side.
 */
package com.lanlatra.video.modules.room.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The message ShowAlertDialogAction shows.
 */
public class ShowAlertDialogActionArg implements Parcelable {
    private String message;

    public ShowAlertDialogActionArg() {
    }

    protected ShowAlertDialogActionArg(Parcel in) {
        // Reads the fields in the order writeToParcel writes them. A null message comes back as
        // null.
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<ShowAlertDialogActionArg> CREATOR = new Creator<ShowAlertDialogActionArg>() {
        @Override
        public ShowAlertDialogActionArg createFromParcel(Parcel in) {
            return new ShowAlertDialogActionArg(in);
        }

        @Override
        public ShowAlertDialogActionArg[] newArray(int size) {
            return new ShowAlertDialogActionArg[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
