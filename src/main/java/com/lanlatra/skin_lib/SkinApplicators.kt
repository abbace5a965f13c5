/*
 * Restyles single views whenever a skin is applied. Each applicator receives the view and the
 * current Skin, restores a stock look when the skin is the default one, and otherwise recolors the
 * view, mostly with the skin's color at index 1. Classes built on BaseSkinApplicator take a
 * Context and AttributeSet, while the SkinApplicator implementations either take no arguments or
 * accept and discard that same pair. ToolbarSkinApplicator first runs its parent's background step
 * and then recolors the title bar. VolumeRangeSeekBarApplicator is the only one that keeps state
 * between layouts, through refs captured by a layout listener.
 */
package com.lanlatra.skin_lib

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.ColorUtils

import cn.fxlcy.skin2.ColorStateListUtils
import cn.fxlcy.skin2.DrawableApplicator
import cn.fxlcy.skin2.DrawableUtils
import cn.fxlcy.skin2.Skin
import cn.fxlcy.skin2.SkinApplicator
import cn.fxlcy.skin2.SkinManager
import cn.fxlcy.skin2.SkinView
import cn.fxlcy.skin2.applicators.BaseSkinApplicator

import com.jaygoo.widget.RangeSeekBar
import com.lanlatra.basic.util.ActivityUtils
import com.lanlatra.basic.util.DisplayUtils
import com.lanlatra.basic.util.StatusBarUtils
import com.lanlatra.basic.widget.DefaultTitleBar
import com.lanlatra.basic.widget.ShadowContainer
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.SwitchButton
import com.lanlatra.resource.R

import kotlin.jvm.internal.Ref

/**
 * Holds only nested applicator classes and has no state of its own.
 */
object SkinApplicators {

    class CreatePlayerRoomBtnSp(context: Context?, attrs: AttributeSet?) :
        BaseSkinApplicator<ShadowContainer>(context, attrs) {
        /**
         * With the default skin it uses a selector resource and a fixed ARGB shadow. Any other
         * skin gets a two-entry list: pressed maps to color 2 and everything else to color 1. The
         * empty state set must stay last, because ColorStateList returns the first entry that
         * matches and an empty set matches every state.
         */
        override fun applySkin(sv: SkinView?, view: ShadowContainer, currentSkin: Skin) {
            if (currentSkin.isDefault()) {
                val context = view.context
                view.setBgColor(DisplayUtils.getColorStateList(context, R.color.color_main_fore_text_selector))
                view.setShadowColor(0x782E6EE2)
            } else {
                view.setBgColor(
                    ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                        intArrayOf(currentSkin.getColor(2), currentSkin.getColor(1))
                    )
                )
                // An alpha of 100 out of 255 gives a shadow of roughly 39% opacity in the skin's
                // main color.
                view.setShadowColor(ColorUtils.setAlphaComponent(currentSkin.getColor(1), 100))
            }
        }
    }

    class DanmakuSwitchSkinApplicator(context: Context?, attrs: AttributeSet?) : BaseSkinApplicator<ImageView>(context, attrs) {
        override fun applySkin(sv: SkinView, view: ImageView, currentSkin: Skin) {
            // Expects the image to unwrap to a StateListDrawable whose state 0 is a LayerDrawable
            // with at least two layers. A failed cast or a missing layer throws, and runCatching
            // swallows it, so the view stays untouched.
            kotlin.runCatching {
                val drawable = view.drawable
                val selectorDrawable = (DisplayUtils.unwrap(drawable) as StateListDrawable)
                val layerDrawable = DrawableUtils.getStateDrawable(selectorDrawable, 0) as LayerDrawable
                // Only layer 1 is tinted or cleared, so the other layers keep their own colors.
                val fillDrawable = layerDrawable.getDrawable(1)
                if (currentSkin.isDefault()) {
                    DrawableUtils.clearTint(fillDrawable)
                } else {
                    DrawableUtils.tint(fillDrawable, currentSkin.getColor(1))
                }
            }
        }
    }

    class HomeTitleLeftDrawableApplicator(context: Context?, attrs: AttributeSet?) : BaseSkinApplicator<TextView>(context, attrs) {

        /**
         * Acts only when the left compound drawable is a GradientDrawable. With any other
         * drawable, or none, nothing changes.
         */
        override fun applySkin(sv: SkinView?, view: TextView, currentSkin: Skin) {
            val drawables = view.compoundDrawables
            (drawables[0] as? GradientDrawable)?.run {
                val context = view.context
                if (currentSkin.isDefault()) {
                    val customDrawable = DisplayUtils.getDrawable(context, R.drawable.bg_lndex_home_column_title_line)
                    // Swaps in a fresh resource drawable rather than clearing colors, which undoes
                    // the gradient set by a previous non-default skin while keeping the top, right
                    // and bottom drawables.
                    view.setCompoundDrawablesWithIntrinsicBounds(customDrawable, drawables[1], drawables[2], drawables[3])
                } else {
                    // Mutating first keeps the new colors from spreading to other drawables that
                    // share this one's constant state.
                    mutate()
                    // The color comes from SkinManager's current skin, not from the currentSkin
                    // argument.
                    val skinColor = SkinManager.getInstance().currentSkin.getColor(1)
                    // The gradient runs from the skin color at alpha 150 (about 59%) to the same
                    // color fully opaque.
                    colors = intArrayOf(ColorUtils.setAlphaComponent(skinColor, 150), skinColor)
                }
            }
        }

    }

    /**
     * Tints or clears the whole image drawable as one piece.
     */
    class ImageViewSkinApplicator(context: Context?, attrs: AttributeSet?) : BaseSkinApplicator<ImageView>(context, attrs) {
        override fun applySkin(sv: SkinView, view: ImageView, currentSkin: Skin) {
            if (currentSkin.isDefault()) {
                DrawableUtils.clearTint(view.drawable)
            } else {
                DrawableUtils.tint(view.drawable, currentSkin.getColor(1))
            }
        }
    }

    class MeCenterMenuApplicator(context: Context?, attrs: AttributeSet?)
        : BaseSkinApplicator<TextView>(context, attrs) {
        override fun applySkin(sv: SkinView, view: TextView, currentSkin: Skin) {
            // Index 1 of compoundDrawables is the top drawable. If there is no top drawable,
            // nothing happens.
            val drawable: Drawable? = view.compoundDrawables[1]
            if (drawable != null) {
                if (currentSkin.isDefault()) {
                    DrawableUtils.clearTint(drawable)
                } else {
                    DrawableUtils.tint(drawable, currentSkin.getColor(1))
                }
            }
        }
    }

    class MeFragmentBgSkinApplicator(context: Context?, attrs: AttributeSet?) : BaseSkinApplicator<ImageView>(context, attrs) {
        override fun applySkin(sv: SkinView, view: ImageView, currentSkin: Skin) {
            if (currentSkin.isDefault()) {
                // With the default skin the background resource depends on whether the context is
                // in night mode.
                if (ActivityUtils.isNightMode(view.context)) {
                    view.setBackgroundResource(R.drawable.index_me_top_nightv2)
                } else {
                    view.setBackgroundResource(R.drawable.index_me_top_v2)
                }
            } else {
                // Other skins take drawable set 8 and look up the entry with this id. A new
                // drawable is created on every call.
                view.background = currentSkin.getDrawableSet(8)
                        .find(R.id.index_me_top_bg_v2)
                        .create(view.context)
            }
        }
    }

    /**
     * Passes the switch's back drawable to the shared DrawableApplicator and skips switches that
     * have none.
     */
    class SwitchSkinApplicator : SkinApplicator<SwitchButton> {
        override fun applySkin(view: SkinView, root: SwitchButton, currentSkin: Skin) {
            root.backDrawable?.let {
                DrawableApplicator.getInstance().applySkin(it, view, currentSkin)
            }
        }

    }

    class TextColor2SkinApplicator() : SkinApplicator<SimpleTextView> {

        /**
         * Accepts the inflation-style arguments and ignores them.
         */
        constructor(context: Context?, attrs: AttributeSet?) : this()

        override fun applySkin(view: SkinView, root: SimpleTextView, currentSkin: Skin) {
            // Derives a skinned list from the view's existing text colors, and only when the view
            // has text colors at all.
            root.textColor?.let {
                root.setTextColor(ColorStateListUtils.withSkin(it, currentSkin))
            }
        }
    }

    /**
     * Open so that ToolbarSkinApplicator can reuse this background step.
     */
    open class ToolbarBgSkinApplicator(context: Context?, attrs: AttributeSet?) : BaseSkinApplicator<View>(context, attrs) {
        override fun applySkin(sv: SkinView?, view: View, currentSkin: Skin) {
            if (currentSkin.isDefault()) {
                // The default skin sets the background to null rather than restoring any earlier
                // background.
                view.background = null
            } else {
                view.setBackgroundColor(currentSkin.getColor(1))
            }
        }
    }

    class ToolbarImageViewColorSkinApplicator(context: Context?, attrs: AttributeSet?) : BaseSkinApplicator<ImageView>(context, attrs) {
        override fun applySkin(sv: SkinView, view: ImageView, currentSkin: Skin) {
            if (currentSkin.isDefault()) {
                DrawableUtils.clearTint(view.drawable)
            } else {
                // Non-default skins always tint with the white resource, not with a skin color.
                val newColor = DisplayUtils.getColor(view.context, R.color.colorWhite)
                DrawableUtils.tint(view.drawable, newColor)
            }
        }
    }

    class ToolbarSkinApplicator(context: Context?, attrs: AttributeSet?) : ToolbarBgSkinApplicator(context, attrs) {
        /**
         * The parent call sets the background first. The cast then requires the view to be a
         * DefaultTitleBar and throws for any other view.
         */
        override fun applySkin(sv: SkinView?, v: View, currentSkin: Skin) {
            super.applySkin(sv, v, currentSkin)
            val titleBar = v as DefaultTitleBar
            val context = titleBar.context

            ActivityUtils.getActivity(context).window.let {
                // Passes isDefault straight through, so the light status bar flag is on only for
                // the default skin.
                StatusBarUtils.setLightStatusBar(it, currentSkin.isDefault())
            }

            if (currentSkin.isDefault()) {
                DrawableUtils.clearTint(titleBar.backView.drawable)
                // The back icon's tint and the title color are handled together so they always
                // switch as a pair.
                titleBar.titleView.setTextColor(DisplayUtils.getColor(context, R.color.colorDefaultTitleText))
            } else {
                val newColor = DisplayUtils.getColor(context, R.color.colorWhite)
                DrawableUtils.tint(titleBar.backView.drawable, newColor)
                titleBar.titleView.setTextColor(newColor)
            }
        }
    }

    class ToolbarTextColorSkinApplicator() : SkinApplicator<View> {

        constructor(context: Context?, attrs: AttributeSet?) : this()

        /**
         * Both branches apply the same default-title or white colors. A view of neither type is
         * left unchanged.
         */
        override fun applySkin(sv: SkinView, view: View, currentSkin: Skin) {
            if (view is TextView) {
                if (currentSkin.isDefault()) {
                    view.setTextColor(DisplayUtils.getColor(view.context, R.color.colorDefaultTitleText))
                } else {
                    view.setTextColor(DisplayUtils.getColor(view.context, R.color.colorWhite))
                }
            } else if (view is SimpleTextView) {
                if (currentSkin.isDefault()) {
                    view.setTextColor(DisplayUtils.getColor(view.context, R.color.colorDefaultTitleText))
                } else {
                    view.setTextColor(DisplayUtils.getColor(view.context, R.color.colorWhite))
                }
            }
        }
    }

    class VolumeRangeSeekBarApplicator(context: Context?, attrs: AttributeSet?) : BaseSkinApplicator<RangeSeekBar>(context, attrs) {

        /**
         * Reloads the thumb only when the bar's size differs from the last size recorded. For
         * example, if the refs start at 0,0 and the first layout measures 300x40, the thumb is set
         * and 300,40 is stored, and later layouts at 300x40 skip the reload.
         */
        private fun refreshLeftThumb(bar: RangeSeekBar, width: Ref.IntRef, height: Ref.IntRef, color: Int) {
            if (bar.width != width.element || bar.height != height.element) {
                width.element = bar.width
                height.element = bar.height

                val leftSeekBar = bar.leftSeekBar
                // A fresh resource drawable is tinted and then set as the thumb, so the tint never
                // touches a previously set thumb.
                DisplayUtils.getDrawable(leftSeekBar.context, R.drawable.bg_video_player_progress_bar_thumb2).apply {
                    DrawableUtils.tint(this, color)
                    leftSeekBar.setThumbDrawable(this)
                }
            }
        }


        override fun applySkin(sv: SkinView?, bar: RangeSeekBar, currentSkin: Skin) {
            // Both this captured color and the progress color come from SkinManager's current
            // skin.
            val skinColor = SkinManager.getInstance().currentSkin.getColor(1)
            // The track is always a fixed opaque light gray with the skin color as the progress
            // color, even for the default skin.
            bar.setProgressColor(0xFFD8D8D8.toInt(), SkinManager.getInstance().currentSkin.getColor(1))

            if (!currentSkin.isDefault()) {
                // Each call creates its own pair of size refs, which the listener below captures.
                val width = Ref.IntRef()
                val height = Ref.IntRef()
                // re-tint the left thumb whenever the bar's size changes
                bar.viewTreeObserver.addOnGlobalLayoutListener {
                    refreshLeftThumb(bar, width, height, skinColor)
                }
            }
        }

    }
}
