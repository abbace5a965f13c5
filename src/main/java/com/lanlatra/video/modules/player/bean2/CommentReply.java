/*
 * Adds to a reply a link to its Comment, set by Comment.getReplies and transient, so serialization
 * leaves it out.
 */
package com.lanlatra.video.modules.player.bean2;

/**
 * A reply placed under its comment.
 */
public class CommentReply extends SimpleCommentReply {
    private transient Comment comment;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
