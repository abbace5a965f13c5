/*
 * Checks each skin applicator against a custom skin and then against the default one. The views
 * are created by the inflater factory of a test activity that installs the skin on its delegate.
 * make registers an applicator for a view id and inflates a view carrying that id. Each
 * setCurrentSkin call is then followed by asserts on every view. Colours are read from
 * ColorStateLists, from text colours, or by drawing drawables into a bitmap. Native graphics mode
 * makes drawn pixels real.
 */
package com.lanlatra.skin_lib

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegateImplExt
import cn.fxlcy.skin2.DrawableSet
import cn.fxlcy.skin2.Skin
import cn.fxlcy.skin2.SkinApplicator
import cn.fxlcy.skin2.SkinManager
import cn.fxlcy.skin2.SkinInstaller
import com.jaygoo.widget.RangeSeekBar
import com.lanlatra.basic.widget.DefaultTitleBar
import com.lanlatra.basic.widget.ShadowContainer
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.SwitchButton
import com.lanlatra.resource.R
import com.lanlatra.skin_lib.SkinApplicators.CreatePlayerRoomBtnSp
import com.lanlatra.skin_lib.SkinApplicators.DanmakuSwitchSkinApplicator
import com.lanlatra.skin_lib.SkinApplicators.HomeTitleLeftDrawableApplicator
import com.lanlatra.skin_lib.SkinApplicators.ImageViewSkinApplicator
import com.lanlatra.skin_lib.SkinApplicators.MeCenterMenuApplicator
import com.lanlatra.skin_lib.SkinApplicators.MeFragmentBgSkinApplicator
import com.lanlatra.skin_lib.SkinApplicators.SwitchSkinApplicator
import com.lanlatra.skin_lib.SkinApplicators.TextColor2SkinApplicator
import com.lanlatra.skin_lib.SkinApplicators.ToolbarBgSkinApplicator
import com.lanlatra.skin_lib.SkinApplicators.ToolbarImageViewColorSkinApplicator
import com.lanlatra.skin_lib.SkinApplicators.ToolbarSkinApplicator
import com.lanlatra.skin_lib.SkinApplicators.ToolbarTextColorSkinApplicator
import com.lanlatra.skin_lib.SkinApplicators.VolumeRangeSeekBarApplicator
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkinApplicatorsTest {

    /** Joins the skin as BaseActivity does: the skin delegate, with the skin installed on it. */
    class SkinActivity : AppCompatActivity() {
        /**
         * AppCompatActivity asks getDelegate many times, so the delegate is kept here.
         */
        private var skinDelegate: AppCompatDelegate? = null

        /**
         * The first call creates the delegate and installs the skin on it; later calls return the
         * cached one, so the skin is installed once per activity.
         */
        override fun getDelegate(): AppCompatDelegate =
            skinDelegate ?: AppCompatDelegateImplExt(this, this).also { skinDelegate = it; SkinInstaller.getInstance().install(it) }

        override fun onCreate(savedInstanceState: Bundle?) {
            // AppCompat needs an AppCompat theme before its delegate sets up the window, so the
            // theme is set before super.onCreate.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private val red = 0xFFE53935.toInt()
    private val purple = 0xFF8E24AA.toInt()
    private val main = 0xFF2E6EE2.toInt()
    private val mainPressed = 0xFF1F5BC9.toInt()
    private val titleText = 0xFF333333.toInt()
    private val grey = 0xFFD8D8D8.toInt()
    private val pressed = intArrayOf(android.R.attr.state_pressed)

    /**
     * Draws the drawable in the given state onto an 8x8 bitmap and returns the centre pixel (4,4).
     * With no arguments the state is empty, which is the default look. For example,
     * pixel(state_checked) reads the checked look.
     */
    private fun Drawable.pixel(vararg state: Int): Int {
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        this.state = state
        setBounds(0, 0, 8, 8)
        draw(Canvas(bitmap))
        return bitmap.getPixel(4, 4)
    }

    /**
     * A one-colour GradientDrawable, whose centre pixel is exactly that colour.
     */
    private fun solid(color: Int) = GradientDrawable().apply { setColor(color) }

    @Test
    fun eachApplicatorFollowsTheCustomSkinAndTheDefaultOne() {
        val activity = Robolectric.buildActivity(SkinActivity::class.java).setup().get()
        val manager = SkinManager.getInstance()
        // There are thirteen ids for the thirteen views made without an explicit id, taken in
        // order. Each applicator therefore gets its own id. meBg passes its own id and takes none
        // from this list.
        val ids = mutableListOf(android.R.id.text1, android.R.id.text2, android.R.id.icon, android.R.id.title,
            android.R.id.button1, android.R.id.button2, android.R.id.button3, android.R.id.background,
            android.R.id.progress, android.R.id.toggle, android.R.id.summary, android.R.id.checkbox, android.R.id.primary)
        // a view made by the activity's inflater from a layout tag, with an id its applicator is registered for
        fun <T : View> make(tag: String, applicator: SkinApplicator<*>, id: Int = ids.removeAt(0)): T {
            manager.registerApplicator(id, applicator)
            // The id attribute is written as in a layout file, for example "@android:id/text1",
            // because getResourceName returns the package, type and name.
            val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@" + activity.resources.getResourceName(id)).build()
            // Calls the inflater's factory2 directly with a null parent, so the view goes through
            // the same factory as a tag inflated from a layout.
            @Suppress("UNCHECKED_CAST")
            return LayoutInflater.from(activity).factory2.onCreateView(null, tag, activity, attrs) as T
        }

        val shadow = make<ShadowContainer>("com.lanlatra.basic.widget.ShadowContainer", CreatePlayerRoomBtnSp(activity, null))
        val danmaku = make<ImageView>("ImageView", DanmakuSwitchSkinApplicator(activity, null))
        // One default-state entry holding a grey layer under a white layer. danmakuFill reads
        // layer 1, the white one: the custom skin makes it red and the default skin makes it white
        // again.
        danmaku.setImageDrawable(StateListDrawable().apply { addState(intArrayOf(), LayerDrawable(arrayOf(solid(Color.GRAY), solid(Color.WHITE)))) })
        val danmakuFill = { ((danmaku.drawable as StateListDrawable).getStateDrawable(0) as LayerDrawable).getDrawable(1) }
        val homeTitle = make<TextView>("TextView", HomeTitleLeftDrawableApplicator(activity, null))
        homeTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_lndex_home_column_title_line, 0, 0, 0)
        val icon = make<ImageView>("ImageView", ImageViewSkinApplicator(activity, null)).apply { setImageDrawable(solid(Color.WHITE)) }
        val menu = make<TextView>("TextView", MeCenterMenuApplicator(activity, null))
        menu.setCompoundDrawablesWithIntrinsicBounds(null, solid(Color.WHITE), null, null)
        // meBg uses index_me_top_bg_v2 because the skin's drawable set maps that id to a green
        // drawable.
        val meBg = make<ImageView>("ImageView", MeFragmentBgSkinApplicator(activity, null), R.id.index_me_top_bg_v2)
        val switch = make<SwitchButton>("com.lanlatra.basic.widget.SwitchButton", SwitchSkinApplicator())
        val simpleText = make<SimpleTextView>("com.lanlatra.basic.widget.SimpleTextView", TextColor2SkinApplicator())
        simpleText.setTextColor(ColorStateList(arrayOf(pressed, intArrayOf()), intArrayOf(mainPressed, main)))
        val toolbarBg = make<View>("View", ToolbarBgSkinApplicator(activity, null))
        val toolbarIcon = make<ImageView>("ImageView", ToolbarImageViewColorSkinApplicator(activity, null)).apply { setImageDrawable(solid(Color.BLACK)) }
        val titleBar = make<DefaultTitleBar>("com.lanlatra.basic.widget.DefaultTitleBar", ToolbarSkinApplicator(activity, null))
        val backIcon = titleBar.backView.drawable.pixel()
        val toolbarText = make<TextView>("TextView", ToolbarTextColorSkinApplicator())
        val toolbarSimpleText = make<SimpleTextView>("com.lanlatra.basic.widget.SimpleTextView", ToolbarTextColorSkinApplicator())
        val volume = make<RangeSeekBar>("com.jaygoo.widget.RangeSeekBar", VolumeRangeSeekBarApplicator(activity, null))
        // Reads the light-status-bar flag: false under the custom skin and true under the default
        // one.
        val lightStatusBar = { activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0 }

        val green = 0xFF43A047.toInt()
        // The custom skin has colours under keys 1 and 2 and a drawable set under key 8. The
        // asserts below show red where the default skin uses main, and purple where it uses
        // mainPressed.
        manager.setCurrentSkin(Skin(SparseIntArray().apply { put(1, red); put(2, purple) },
            SparseArray<DrawableSet>().apply { put(8, DrawableSet().put(R.id.index_me_top_bg_v2) { ColorDrawable(green) }) }))

        assertEquals(purple, shadow.bgColor.getColorForState(pressed, 0))
        assertEquals(red, shadow.bgColor.defaultColor)
        assertEquals(0x64E53935, shadow.shadowColor)
        assertEquals(red, danmakuFill().pixel())
        // A gradient from red at alpha 0x96 to opaque red.
        assertArrayEquals(intArrayOf(0x96E53935.toInt(), red), (homeTitle.compoundDrawables[0] as GradientDrawable).colors)
        assertEquals(red, icon.drawable.pixel())
        assertEquals(red, menu.compoundDrawables[1].pixel())
        assertEquals(green, meBg.background.pixel())
        // Only the checked state follows the skin; the unchecked state stays grey under the custom
        // skin.
        assertEquals(red, switch.backDrawable.pixel(android.R.attr.state_checked))
        assertEquals(grey, switch.backDrawable.pixel())
        assertEquals(purple, simpleText.textColor.getColorForState(pressed, 0))
        assertEquals(red, simpleText.textColor.defaultColor)
        assertEquals(red, (toolbarBg.background as ColorDrawable).color)
        assertEquals(Color.WHITE, toolbarIcon.drawable.pixel())
        assertEquals(red, (titleBar.background as ColorDrawable).color)
        assertEquals(Color.WHITE, titleBar.backView.drawable.pixel())
        assertEquals(Color.WHITE, titleBar.titleView.currentTextColor)
        assertFalse(lightStatusBar())
        assertEquals(Color.WHITE, toolbarText.currentTextColor)
        assertEquals(Color.WHITE, toolbarSimpleText.textColor.defaultColor)
        // The track stays grey while the progress takes the skin colour.
        assertEquals(grey, volume.progressDefaultColor)
        assertEquals(red, volume.progressColor)
        // the left thumb takes the skin colour once the bar has a size
        assertNull(volume.leftSeekBar.thumbDrawable)
        // The bar is given a 200x20 size, and the global-layout dispatch then runs any listener
        // waiting on that size.
        volume.layout(0, 0, 200, 20)
        volume.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(red, volume.leftSeekBar.thumbDrawable.pixel())

        // Going back to the default skin, every view must return to its look before skinning:
        // main, mainPressed, white, black, titleText, or no background.
        manager.setCurrentSkin(manager.defaultSkin)

        assertEquals(mainPressed, shadow.bgColor.getColorForState(pressed, 0))
        assertEquals(main, shadow.bgColor.defaultColor)
        assertEquals(0x782E6EE2, shadow.shadowColor)
        assertEquals(Color.WHITE, danmakuFill().pixel())
        (homeTitle.compoundDrawables[0] as GradientDrawable).let { assertNull(it.colors); assertEquals(main, it.pixel()) }
        assertEquals(Color.WHITE, icon.drawable.pixel())
        assertEquals(Color.WHITE, menu.compoundDrawables[1].pixel())
        assertEquals(0xFFD6E4FB.toInt(), meBg.background.pixel())
        assertEquals(main, switch.backDrawable.pixel(android.R.attr.state_checked))
        assertEquals(mainPressed, simpleText.textColor.getColorForState(pressed, 0))
        assertEquals(main, simpleText.textColor.defaultColor)
        // The default skin removes the toolbar backgrounds entirely rather than painting them.
        assertNull(toolbarBg.background)
        assertEquals(Color.BLACK, toolbarIcon.drawable.pixel())
        assertNull(titleBar.background)
        assertEquals(backIcon, titleBar.backView.drawable.pixel())
        assertEquals(titleText, titleBar.titleView.currentTextColor)
        assertTrue(lightStatusBar())
        assertEquals(titleText, toolbarText.currentTextColor)
        assertEquals(titleText, toolbarSimpleText.textColor.defaultColor)
        // Only progressColor is checked again; the track colour was grey under both skins.
        assertEquals(main, volume.progressColor)
    }
}
