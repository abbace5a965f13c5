package com.lanlatra.bean2;

import android.os.Parcel;

import com.lanlatra.video.modules.room.bean.VideoChatRoomBean;

/**
 * A room the user enters by invitation or by its id: the room, and the chat service token to enter
 * it with.
 */
public class InviteVideoChatRoomBean extends VideoChatRoomBean {
    private String token;

    protected InviteVideoChatRoomBean(Parcel in) {
        super(in);
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(token);
    }

    public static final Creator<InviteVideoChatRoomBean> CREATOR = new Creator<InviteVideoChatRoomBean>() {
        @Override
        public InviteVideoChatRoomBean createFromParcel(Parcel in) {
            return new InviteVideoChatRoomBean(in);
        }

        @Override
        public InviteVideoChatRoomBean[] newArray(int size) {
            return new InviteVideoChatRoomBean[size];
        }
    };

    public String getToken() {
        return token;
    }
}
