package com.lanlatra.video.modules.player.bean2;

/**
 * A reply as the backend sends it: the comment it is under, and the reply it answers, if any.
 */
public class SimpleCommentReply extends CommentItem {
    private int commentId;
    private SimpleCommentReply replyTo;

    public int getCommentId() {
        return commentId;
    }

    /** The reply this one answers, null when it answers the comment. */
    public SimpleCommentReply getReplyTo() {
        return replyTo;
    }
}
