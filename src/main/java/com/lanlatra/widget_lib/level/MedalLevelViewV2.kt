/*
 * Shows a medal as a 14 dp square icon followed by small text with its name and level. Both child
 * views are built in code, and setMedal may be called again to replace both.
 */
package com.lanlatra.widget_lib.level

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lanlatra.basic.util.DisplayUtils

/**
 * A user's medal: its icon, then its name and level.
 */
class MedalLevelViewV2(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val icon = ImageView(context)
    private val label = TextView(context)

    init {
        val size = DisplayUtils.dp2px(context, 14f)
        addView(icon, size, size)
        addView(label)
        label.textSize = 10f
    }

    @SuppressLint("SetTextI18n")
    fun setMedal(level: Int, iconUrl: String?, name: String?) {
        Glide.with(this).load(iconUrl).into(icon)
        // A null name still leaves the space before the level, e.g. level 3 with no name gives "
        // Lv3".
        label.text = "${name.orEmpty()} Lv$level"
    }
}
