package com.lanlatra.bean

/** A class (category) of community topics. */
class MomentsListBean(val id: Int = 0, val name: String? = null)
