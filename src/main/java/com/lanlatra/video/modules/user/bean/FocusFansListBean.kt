package com.lanlatra.video.modules.user.bean

/**
 * One page entry of a user's follow or fans list.
 */
class FocusFansListBean
