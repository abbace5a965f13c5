/*
 * Runs common widgets inside a Robolectric FragmentActivity and drives the main looper by hand. It
 * checks the reward countdown text as time advances and its stop when the page is destroyed, that
 * a hidden EditSimpleTextView refuses touches, and the extra height the divider adds around list
 * rows.
 */
package com.lanlatra.video.modules.common.widget

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.service.api.SessionListener
import com.lanlatra.video.modules.common.widget.divider.create
import component.service.core.registry.ServiceLocator
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommonWidgetsTest {
    /**
     * The activity is already set up, so views get a live lifecycle, and the first test can later
     * pause, stop and destroy it.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity = controller.get()

    @Test
    fun theRewardCountdownTicksToTheClaimAndStopsWithThePage() {
        // The countdown reads its starting seconds from the SessionListener service, so 62 must be
        // set before the view is built.
        ServiceLocator.getInstance().getService(SessionListener::class.java)!!.timeLeft = 62
        val view = TimingTextView(activity, null)
        var stopped = 0
        view.onStopTime = { stopped++ }
        view.task.start()
        shadowOf(Looper.getMainLooper()).idle()
        // 62 seconds shows as minutes and seconds, 01:02.
        assertEquals("01:02后可领取", view.text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After 3 more seconds, 62 − 3 = 59, shown as 00:59.
        assertEquals("00:59后可领取", view.text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        // After 59 more seconds the count reaches zero: the claim text shows, onStopTime fires
        // exactly once and the task is no longer running.
        assertEquals("点击领取积分", view.text)
        assertEquals(1, stopped)
        assertFalse(view.isRunning)

        view.timeLeft = 10
        view.task.start()
        // Destroying the activity must stop a countdown that is still running with 10 seconds
        // left.
        controller.pause().stop().destroy()
        assertFalse(view.isRunning)
    }

    @Test
    fun aHiddenEditTextViewLetsTouchesThrough() {
        val view = EditSimpleTextView(activity, null)
        view.setOnClickListener { }
        fun touch(action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1f, 1f, 0))
        view.displayEnabled = false
        // Even with a click listener set, the hidden view must not consume ACTION_DOWN.
        assertFalse(touch(MotionEvent.ACTION_DOWN))
        view.displayEnabled = true
        assertTrue(touch(MotionEvent.ACTION_DOWN))
    }

    @Test
    fun theDividerSeparatesRowsWithItsMargins() {
        val list = RecyclerView(activity)
        val manager = LinearLayoutManager(activity)
        list.layoutManager = manager
        // The divider is built from the layout manager with the value 5.
        val divider = manager.create(5)
        list.addItemDecoration(divider)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 3
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(activity).apply { minimumHeight = 20 }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        activity.setContentView(FrameLayout(activity).apply { addView(list, 300, 300) })
        shadowOf(Looper.getMainLooper()).idle()
        // The decorated height minus the row's 20-pixel minimum height gives the space the divider
        // adds to that row.
        fun offsets(position: Int) = Rect().also { list.getDecoratedBoundsWithMargins(list.getChildAt(position), it) }.height() - 20
        // The first row gets 11 extra pixels and the last row (index 2) gets none.
        assertEquals(11, offsets(0))
        assertEquals(0, offsets(2))
    }
}
