package com.lanlatra.video.modules.common.bean

/**
 * The member benefits page.
 */
class MemberPageBean
