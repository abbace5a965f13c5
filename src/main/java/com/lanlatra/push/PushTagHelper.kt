package com.lanlatra.push

import com.tencent.mmkv.MMKV

/**
 * The tags this device is pushed to, kept in MMKV ("push_tags", comma separated) for the push
 * registration.
 */
object PushTagHelper {
    private const val KEY = "push_tags"

    fun addTag(tag: String) {
        val tags = MMKV.defaultMMKV().decodeString(KEY, "")!!.split(',').filter { it.isNotEmpty() }
        if (tag !in tags) MMKV.defaultMMKV().encode(KEY, (tags + tag).joinToString(","))
    }
}
