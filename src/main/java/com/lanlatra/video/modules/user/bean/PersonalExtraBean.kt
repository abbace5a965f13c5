package com.lanlatra.video.modules.user.bean

/**
 * The extra profile fields sent with a profile update.
 */
class PersonalExtraBean
