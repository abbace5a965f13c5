package com.lanlatra.video.modules.user.bean

/**
 * A reply to a comment.
 */
class UserReplyCommentDetailBean
