/*
 * Holds the fields that comments and replies share as read-only values. The exceptions are the
 * like count and like status, which the CommentLikeable methods let callers change in place.
 * getUser builds a User from the author id alone.
 */
package com.lanlatra.video.modules.player.bean2;

import com.lanlatra.basic.bean.User;

/**
 * What a comment and a reply share: the author, the text, the likes, the time (seconds) and the
 * author's medal (level 0 is none).
 */
public abstract class CommentItem implements CommentLikeable {
    private int id;
    private int userId;
    private String avatar;
    private String nickname;
    private String content;
    private int likeCount;
    private int likeStatus;
    private long createTime;
    private int medalLevel;
    private String medalIcon;
    private String medalName;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getLikeCount() {
        return likeCount;
    }

    @Override
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public int getLikeStatus() {
        return likeStatus;
    }

    @Override
    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getMedalLevel() {
        return medalLevel;
    }

    public String getMedalIcon() {
        return medalIcon;
    }

    public String getMedalName() {
        return medalName;
    }

    /** The author as a user. */
    public User getUser() {
        // Each call returns a new User with only the id set. The nickname, avatar and medal are
        // not copied into it.
        User user = new User();
        user.setId(userId);
        return user;
    }
}
