package com.lanlatra.video.modules.user.bean

/**
 * A comment with its detail.
 */
class UserCommentDetailBean
