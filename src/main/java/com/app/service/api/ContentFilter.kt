package com.app.service.api

/**
 * Whether content may be shown: check is false for what the user has blocked. Types: 4 a user id,
 * 5 an article comment id, 6 a topic comment id.
 */
interface ContentFilter {
    fun check(type: Int, value: String): Boolean
}
