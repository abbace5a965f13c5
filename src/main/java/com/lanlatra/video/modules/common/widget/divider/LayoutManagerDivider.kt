package com.lanlatra.video.modules.common.widget.divider

import androidx.recyclerview.widget.LinearLayoutManager
import com.lanlatra.basic.widget.divider.style.DividerStyle
import h.i.a.a.a.a.a.a.d

fun LinearLayoutManager.create(margin: Int): d {
    // All four margin setters get the same MarginSize.
    val builder = d.a_2(this, DividerStyle.defaultStyle())
    builder.o(MarginSize.of(margin))
    builder.m(MarginSize.of(margin))
    builder.n(MarginSize.of(margin))
    builder.l(MarginSize.of(margin))
    return builder.a()
}
