/*
 * Runs a minimal BaseActivity subclass under Robolectric to check what the base class gives every
 * page: skinning of inflated views, a transparent status bar, a status overlay for loading and
 * error states, a back view that finishes only a loaded page, posts tied to the page's lifecycle,
 * and permission requests. Page supplies the layout, theme and back view. It records the last
 * permission answer, which stays null until one arrives.
 */
package com.lanlatra.basic.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.fxlcy.skin2.SkinApplicator
import cn.fxlcy.skin2.SkinManager
import com.lanlatra.basic.mvp.LoadingState
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.video.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    class Page : BaseActivity(R.layout.item_article_comment) {
        var granted: Boolean? = null

        override fun onCreateBase(savedInstanceState: Bundle?) {
            // The theme is applied before the base class's own setup runs.
            setTheme(R.style.AppTheme)
            super.onCreateBase(savedInstanceState)
        }

        override fun notifyPageReady() = bindBackView(R.id.tv_reply)

        override fun onPermissionsResult(permissions: Array<String>, grantResults: IntArray, allGranted: Boolean, requestCode: Int) {
            granted = allGranted
        }
    }

    @Test
    fun aPageInflatesWithTheSkinShowsItsStatesAndHandlesBack() {
        val skinned = mutableListOf<View>()
        // Registered before the activity is built, so the applicator sees the tv_content view when
        // the layout is inflated.
        SkinManager.getInstance().registerApplicator(R.id.tv_content, SkinApplicator<View> { _, view, _ -> skinned.add(view) })
        val page = Robolectric.buildActivity(Page::class.java).setup().get()
        assertEquals(Color.TRANSPARENT, page.window.statusBarColor)
        assertEquals(listOf(page.findViewById<View>(R.id.tv_content)), skinned)

        page.onLoading(LoadingState { message = "删除中" })
        // The status overlay is the last child of the content view.
        val overlay = page.contentView.getChildAt(page.contentView.childCount - 1) as StatusLayout
        assertEquals(StatusLayout.STATUS_LOADING, overlay.status)
        assertTrue(texts(overlay).contains("删除中"))
        page.onLoadError(IllegalStateException(), "出错了")
        assertEquals(StatusLayout.STATUS_ERROR, overlay.status)
        assertTrue(texts(overlay).contains("出错了"))
        page.onLoaded(null)
        // onLoaded hides the overlay rather than removing it.
        assertEquals(View.GONE, overlay.visibility)

        // After a load failure, the back view does nothing; once the page is loaded again, the
        // same click finishes it.
        page.onLoadFail(null)
        page.findViewById<View>(R.id.tv_reply).performClick()
        assertFalse(page.isFinishing)
        page.onLoaded(null)
        page.findViewById<View>(R.id.tv_reply).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun postsRunOnlyWhileThePageLivesAndPermissionAnswersArePassedOn() {
        val controller = Robolectric.buildActivity(Page::class.java).setup()
        val page = controller.get()
        var ran = 0
        page.postDelayed({ ran++ }, 100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, ran)
        page.postDelayed({ ran++ }, 100)
        // The page is destroyed with a post still pending: that post never runs, and later posts
        // are refused.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(1, ran)
        assertFalse(page.post { ran++ })

        val camera = arrayOf(Manifest.permission.CAMERA)
        // true means a request was made, because the permission is not held.
        assertTrue(page.requestPermissions(camera))
        // Empty results leave granted null; a denial reports false.
        page.onRequestPermissionsResult(1000, camera, intArrayOf())
        assertEquals(null, page.granted)
        page.onRequestPermissionsResult(1000, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(false, page.granted)
        shadowOf(page.application).grantPermissions(Manifest.permission.CAMERA)
        // Once the permission is granted, no request is needed and false comes back.
        assertFalse(page.requestPermissions(camera))
    }

    /**
     * Collects the text of every TextView under view, depth first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
