/*
 * Adds an extension on LinearLayoutManager that builds a LinearDivider with the default
 * DividerStyle and the given margin wrapped by MarginSize.of. For example, create(8) passes 8 to
 * every edge.
 */
package com.lanlatra.video.modules.common.widget.divider

import androidx.recyclerview.widget.LinearLayoutManager
import com.lanlatra.basic.widget.divider.LinearDivider
import com.lanlatra.basic.widget.divider.style.DividerStyle

fun LinearLayoutManager.create(margin: Int): LinearDivider {
    // All four margins get the same MarginSize.
    val builder = LinearDivider.Builder(this, DividerStyle.defaultStyle())
    builder.leftMargin(MarginSize.of(margin))
    builder.topMargin(MarginSize.of(margin))
    builder.rightMargin(MarginSize.of(margin))
    builder.bottomMargin(MarginSize.of(margin))
    return builder.build()
}
