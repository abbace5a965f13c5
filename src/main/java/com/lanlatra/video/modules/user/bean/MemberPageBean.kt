package com.lanlatra.video.modules.user.bean

/**
 * A user's member page.
 */
class MemberPageBean
