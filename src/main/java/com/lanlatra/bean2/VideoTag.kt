package com.lanlatra.bean2

/** A tag of a video, e.g. "动作". */
class VideoTag(val name: String?)
