package com.lanlatra.video.modules.player.bean2;

/**
 * A comment or reply that can be liked: likeStatus 1 is liked, 2 is not.
 */
public interface CommentLikeable {
    int getLikeStatus();

    void setLikeStatus(int likeStatus);

    int getLikeCount();

    void setLikeCount(int likeCount);
}
