/*
 * Wraps the common Int.formatCount extension as a plain function.
 */
package com.lanlatra.video.modules.community.util

import common.text.format.formatCount

fun formatCount(count: Int): String {
    return count.formatCount()
}
