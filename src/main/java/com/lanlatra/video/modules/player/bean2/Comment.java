package com.lanlatra.video.modules.player.bean2;

import java.util.List;

/**
 * A video comment with its first replies.
 */
public class Comment extends CommentItem {
    private int replyCount;
    private List<CommentReply> replies;
    private transient CommentReplyMore replyMore;

    public int getReplyCount() {
        return replyCount;
    }

    /** The replies that came with the comment, each knowing this comment. */
    public List<CommentReply> getReplies() {
        if (replies != null) {
            for (CommentReply reply : replies) {
                reply.setComment(this);
            }
        }
        return replies;
    }

    /** The state of this comment's reply rows (expanded, loaded, cached). */
    public CommentReplyMore getReplyMore() {
        if (replyMore == null) {
            replyMore = new CommentReplyMore(this);
        }
        return replyMore;
    }
}
