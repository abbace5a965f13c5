package com.lanlatra.video.detail.core.provider

/**
 * What a VideoDetailProvider may be handed to set the detail it provides through. The room
 * provides its own detail and takes none.
 */
interface VideoDetailSetter
