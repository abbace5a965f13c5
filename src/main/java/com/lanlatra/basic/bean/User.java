package com.lanlatra.basic.bean;

import com.lanlatra.basic.global.GlobalCache;
import com.lanlatra.basic.global.GlobalEvents;

import auth.session.token.store.TokenStore;

/**
 * The logged-in user's profile. The current user is kept in GlobalCache and its token in
 * TokenStore; a user is logged in while both are there.
 */
public class User {
    private int id;
    private String nickname;
    private String avatar;

    public static User getInstance() {
        return GlobalCache.instance().get(User.class);
    }

    public static boolean isLoggedIn() {
        return getInstance() != null && getToken() != null;
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getToken() {
        return TokenStore.get();
    }

    /** Stores this profile as the logged-in user, and tells the screens that observe the user. */
    public void save() {
        GlobalCache.instance().put(User.class, this);
        GlobalEvents.post(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
