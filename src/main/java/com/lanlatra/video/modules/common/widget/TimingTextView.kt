package com.lanlatra.video.modules.common.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.app.service.api.SessionListener
import com.lanlatra.basic.util.activity
import component.service.core.registry.ServiceLocator

class TimingTextView constructor(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs),
        LifecycleObserver {

    var onStopTime: (TimingTextView) -> Unit = {}

    var onStartTime: (TimingTextView) -> Unit = {}

    val timeHandler = Handler()
    val task: TimingTask = TimingTask()

    var prefix: String = ""
    var suffix: String = "后可领取"

    private val sessionListener: SessionListener by lazy {
        // The !! throws on first access of timeLeft if no SessionListener is registered.
        ServiceLocator.getInstance().getService(SessionListener::class.java)!!
    }

    var isRunning: Boolean = false

    // Remaining seconds, kept in the shared service rather than in this view.
    var timeLeft: Int
        get() = sessionListener.timeLeft
        set(value) {
            sessionListener.timeLeft = value
        }

    /**
     * Gives minutes and seconds, with hours in front from one hour on, e.g. 125 becomes "02:05"
     * and 3725 becomes "01:02:05".
     */
    fun formatTime(totalSeconds: Int): String {
        var seconds = totalSeconds
        var hour = 0
        var minute = 0
        if (seconds >= 60) {
            minute = seconds / 60
            seconds %= 60
        }
        if (minute >= 60) {
            hour = minute / 60
            minute %= 60
        }
        if (hour > 0) return String.format("%02d:%02d:%02d", hour, minute, seconds)
        return String.format("%02d:%02d", minute, seconds)
    }

    val isFinished: Boolean
        get() = timeLeft <= 0

    inner class TimingTask : Runnable {

        fun start(clearTime: Boolean = false) {
            // The clear happens before the running check, so it applies even when the task is
            // already running.
            if (clearTime) {
                timeLeft = 0
            }
            // A second start while running is ignored, so only one callback chain is ever posted.
            if (isRunning) {
                return
            }
            onStartTime(this@TimingTextView)
            isRunning = true
            timeHandler.post(this)

            val activity = this@TimingTextView.context.activity

            // Re-register so the countdown stops when the hosting activity is destroyed
            if (activity is LifecycleOwner) {
                activity.lifecycle.removeObserver(this@TimingTextView)
                activity.lifecycle.addObserver(this@TimingTextView)
            }
        }

        fun buildText(): String {
            return if (isFinished) {
                "点击领取积分"
            } else {
                prefix + formatTime(timeLeft) + suffix
            }
        }

        /**
         * Nothing in this class lowers timeLeft, so the 1-second ticks end only when the service's
         * timeLeft reaches 0.
         */
        override fun run() {
            setText(buildText())
            Log.d("TimTextView", timeLeft.toString())
            if (isFinished) {
                onStopTime(this@TimingTextView)
                isRunning = false
            } else {
                timeHandler.postDelayed(this, 1000L)
            }
        }

        fun stop() {
            isRunning = false
            // Removing the pending callback stops run() from rescheduling itself.
            timeHandler.removeCallbacks(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        task.stop()
    }
}
