package com.lanlatra.video.modules.user.bean

/**
 * A group of the help questions.
 */
class HelpGroup
