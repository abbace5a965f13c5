/*
 * Runs one end-to-end pass. It starts the stub backend on the port taken from AppUrls.server() and
 * opens MainActivity. It then follows an ARouter route to VideoDetailActivity and asserts that
 * texts served from the stub data appear on each screen. The finally block destroys every screen
 * started and stops the backend, even when an assertion or a wait fails.
 */
package com.lanlatra.video

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.host.AppUrls
import com.lanlatra.video.modules.index.MainActivity
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.net.URI
import java.nio.file.Paths

/**
 * The start (README): the app and its launcher screen under Robolectric against stubs/backend on the
 * port of the backend setting; prints what the main screen (a tall phone, so the feed shows whole) and a video's detail screen show.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1800dp")
class StartTest {
    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds plus idle time. On timeout it
     * returns silently, so the assertTrue that follows is what fails.
     */
    private fun until(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * Collects text depth-first in child order. Views that are not shown are skipped together with
     * their children, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Prints the screen's class name and its texts so a run shows what each screen displayed.
     */
    private fun show(activity: Activity): List<String> = texts(activity.window.decorView).also {
        println("== ${activity.javaClass.simpleName}\n" + it.joinToString("\n"))
    }

    @Test
    fun start() {
        // The port comes from the URL the app uses, so the app's requests reach this backend. The
        // data path is resolved against the working directory.
        val backend = Backend.start(URI(AppUrls.server()).port, Paths.get("stubs/backend/data").toAbsolutePath())
        val screens = mutableListOf<ActivityController<*>>()
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).also { screens += it }.setup().get()
            // Waits for an expected title to appear, so the feed has loaded before the assertion.
            until { "狂飙" in texts(main.window.decorView) }
            assertTrue(show(main).containsAll(listOf("山海情", "热播", "狂飙")))
            // Under Robolectric the navigation only records the intent. The next line takes it,
            // and the activity is built from it by hand.
            ARouter.getInstance().build("/player/detail").withString("video_id", "1").navigation(main)
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            val detail = Robolectric.buildActivity(VideoDetailActivity::class.java, intent).also { screens += it }.setup().get()
            // Waits for both the loaded detail and an episode label, since the two can arrive
            // separately.
            until { detail.videoDetail != null && "第1集" in texts(detail.window.decorView) }
            assertTrue(show(detail).contains("山海情"))
        } finally {
            screens.forEach { it.destroy() }
            backend.stop(0)
        }
    }
}
