/*
 * Opens the comment edit dialog on a plain activity, with onSubmit overridden to record text. The
 * tests drive its emoji lists, backspace key, keyboard tracking and submit button. Keyboard
 * changes are simulated by measuring the container at different exact heights: a drop in height
 * reads as the keyboard opening, and a rise as it closing. Emoji lists are measured and laid out
 * by hand so that their cells exist to be clicked.
 */
package com.lanlatra.video.modules.player

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.util.CacheStore
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.video.modules.player.dialog.VideoCommentEditDialog
import com.lanlatra.video.modules_player.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoCommentEditDialogTest {
    private val submitted = mutableListOf<String>()
    /**
     * The dialog is built and shown when the test class is constructed, so each test gets a new
     * one.
     */
    private val dialog = object : VideoCommentEditDialog(Robolectric.buildActivity(Activity::class.java).setup().get(), 0) {
        override fun onSubmit(text: String) {
            submitted.add(text)
        }
    }.apply { show() }
    private val input = dialog.findViewById<EditText>(R.id.et_input)

    /**
     * Measures and lays out the list at 1080 by 300 so the RecyclerView creates view holders;
     * without them findViewHolderForAdapterPosition returns null.
     */
    private fun emojiCell(list: Int, position: Int) = dialog.findViewById<RecyclerView>(list).run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 300)
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The dialog's height as the keyboard comes and goes. */
    private fun height(px: Int) = dialog.findViewById<View>(R.id.container)
        .measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY))

    private fun View.touch(action: Int) {
        val now = SystemClock.uptimeMillis()
        // Both times are the current uptime, so a down and a later up are separated only by the
        // looper time idled between them.
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0f, 0f, 0))
    }

    @Test
    fun emojisGoInAtTheCursorAndBackspaceTakesWholeOnes() {
        assertEquals(8, dialog.findViewById<RecyclerView>(R.id.rv_hot_emoji).adapter!!.itemCount)
        // The parsed raw resource is cached under "raw:" plus its id and holds the same eight
        // entries.
        assertEquals(8, (CacheStore.cache()["raw:${R.raw.comment_hot_emoji}"] as List<*>).size)
        input.setText("ab")
        input.setSelection(1)
        // The emoji is inserted at the cursor at index 1, between a and b.
        emojiCell(R.id.rv_hot_emoji, 0).performClick()
        assertEquals("a😂b", input.text.toString())

        // the emoji button swaps the keyboard for the emoji panel, of the keyboard's height
        height(2000)
        // Going from 2000 to 1000 reads as a keyboard 1000 tall. The emoji panel is not inflated
        // yet, so rv_emoji is absent.
        height(1000)
        assertNull(dialog.findViewById(R.id.rv_emoji))
        dialog.findViewById<View>(R.id.iv_emoji).performClick()
        height(2000)
        // The panel takes the recorded keyboard height, 2000 − 1000 = 1000.
        assertEquals(1000, dialog.findViewById<View>(R.id.rv_emoji).layoutParams.height)
        assertTrue(dialog.findViewById<View>(R.id.iv_emoji).isSelected)
        // Indices 1 to 3 cover the first emoji, which takes two UTF-16 chars, so the clicked emoji
        // replaces it.
        input.setSelection(1, 3)
        emojiCell(R.id.rv_emoji, 1).performClick()
        assertEquals("a😁b", input.text.toString())

        // a tap takes the emoji before the cursor whole
        val backspace = dialog.findViewById<View>(R.id.tv_backspace)
        backspace.touch(MotionEvent.ACTION_DOWN)
        backspace.touch(MotionEvent.ACTION_UP)
        // One tap removes both chars of the emoji before the cursor, not half of it.
        assertEquals("ab", input.text.toString())
        // a hold repeats after 280 ms, every 40 ms, until it ends
        input.setText("abcdef")
        input.setSelection(6)
        backspace.touch(MotionEvent.ACTION_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(410))
        backspace.touch(MotionEvent.ACTION_UP)
        // Holding for 410 ms removes four single chars, "cdef".
        assertEquals("ab", input.text.toString())

        // the keyboard closing without the emoji button closes the dialog
        height(1000)
        height(2000)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun submitSendsTheTrimmedTextWithTheButtonLoading() {
        val submit = dialog.findViewById<LoadableButton>(R.id.tv_submit)
        input.setText("  nice  ")
        submit.performClick()
        // Surrounding spaces are trimmed before onSubmit receives the text.
        assertEquals(listOf("nice"), submitted)
        assertTrue(submit.isLoading)
        assertFalse(submit.isEnabled)
        // hideLoading clears the loading state and puts the button's label back.
        dialog.hideLoading()
        assertFalse(submit.isLoading)
        assertEquals("发送", submit.text.toString())
        dialog.showLoading()
        assertTrue(submit.isLoading)
    }
}
