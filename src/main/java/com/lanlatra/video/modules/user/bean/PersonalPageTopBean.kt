package com.lanlatra.video.modules.user.bean

/**
 * An entry of the personal page header.
 */
class PersonalPageTopBean
