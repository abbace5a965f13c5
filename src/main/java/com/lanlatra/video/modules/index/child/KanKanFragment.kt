/*
 * Hosts a third-party draw-style video feed widget inside this child fragment and keeps that
 * widget's lifecycle in step with the host. initData starts initWidget, which waits until the
 * media service reports the SDK ready, builds the widget and swaps its fragment into the
 * container. After that, onResume, onPause and onHiddenChanged are forwarded to the embedded
 * fragment, and back presses are answered from the widget's canBackPress state. The two nested
 * listeners only log the feed and ad events they receive.
 */
package com.lanlatra.video.modules.index.child

import android.util.Log
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.lanlatra.advlib.media.DrawWidgetProvider
import com.lanlatra.advlib.media.MediaServiceImpl
import com.lanlatra.basic.util.BackPressHandler
import com.lanlatra.basic.util.ScreenUtil
import com.lanlatra.video.modules_index.R
import lib.display.unit.DensityUtil

class KanKanFragment : BaseChildFragment(R.layout.fragment_kankan), BackPressHandler {

    /**
     * Stays null until the SDK is ready and initWidget has built the widget, so every forwarding
     * call below uses safe calls and does nothing before then.
     */
    private var dpWidget : IDPWidget? = null

    override fun initData() {
        initWidget()
    }

    /**
     * Polls the SDK state: while it is not initialised, it reposts itself every 100 ms on this
     * fragment's view and returns. Once it is ready, it builds the widget and attaches it.
     */
    private fun initWidget() {
        if (!MediaServiceImpl.getInstance().isDPInited()) {
            // The retry is posted through the view, so a retry is only scheduled while the
            // fragment has a view.
            view?.postDelayed(Runnable {
                initWidget()
            }, 100)
            return
        }
        dpWidget = DrawWidgetProvider.getInstance()
            .createDrawWidget(
                DPWidgetDrawParams.obtain()
                .adOffset(0)
                .drawContentType(1)
                .titleTopMargin(DensityUtil.pxToDp(context, ScreenUtil.getStatusBarHeight(context)).toInt())
                .hideClose(true, null)
                .listener(KanKanDrawListener())
                .adListener(KanKanAdListener()))

        dpWidget?.also {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fl_container, it.fragment)
            // commitNow attaches the embedded fragment synchronously, so it is already added when
            // onPause may be called on it in the next step.
            transaction.commitNow()
            // If the host is not resumed when the widget arrives late, the embedded fragment is
            // paused by hand. Its fragment manager would have resumed it, and the host's
            // onResume/onPause forwarding only keeps the two in step from here on.
            if (!isResumed()) {
                it.fragment.onPause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("KanKanFragment", "onResume")
        // Forwarding the host lifecycle keeps the feed's playback tied to whether this tab is in
        // the foreground.
        dpWidget?.fragment?.onResume()
    }

    override fun onPause() {
        super.onPause()
        Log.d("KanKanFragment", "onPause")
        dpWidget?.fragment?.onPause()
    }

    override fun isFitStatusBar(): Boolean {
        return false
    }

    /**
     * Ad event callbacks for the feed. Each one only writes a debug log and ignores the map it is
     * given.
     */
    private class KanKanAdListener : IDPAdListener() {
        override fun onDPAdRequest(map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPAdRequest")
        }

        override fun onDPAdRequestSuccess(map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPAdRequestSuccess")
        }

        override fun onDPAdRequestFail(code: Int, msg: String?, map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPAdRequestFail")
        }

        override fun onDPAdShow(map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPAdShow")
        }

        override fun onDPAdClicked(map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPAdClicked")
        }

        override fun onDPAdPlayStart(map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPAdPlayStart")
        }

        override fun onDPAdPlayPause(map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPAdPlayPause")
        }

        override fun onDPAdPlayContinue(map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPAdPlayContinue")
        }

        override fun onDPAdPlayComplete(map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPAdPlayComplete")
        }

        override fun onDPAdFillFail(map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPAdFillFail")
        }

    }

    /**
     * Feed, playback and click callbacks. Each one only logs; no event changes state in this
     * fragment.
     */
    private class KanKanDrawListener : IDPDrawListener() {
        override fun onDPRequestSuccess(list: List<Map<String, Any>>) {
            Log.d("KanKanFragment", "onDPRequestSuccess")
        }

        override fun onDPRequestFail(code: Int, msg: String, map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPRequestFail")
        }

        override fun onDPRequestStart(map: Map<String, Any>?) {
            Log.d("KanKanFragment", "onDPRequestStart")
        }

        override fun onDPRefreshFinish() {
            Log.d("KanKanFragment", "onDPRefreshFinish")
        }

        override fun onDPVideoPlay(map: Map<String, Any>) {
            Log.d("KanKanFragment", "onDPVideoPlay")
        }

        override fun onDPVideoPause(map: Map<String, Any>) {
            Log.d("KanKanFragment", "onDPVideoPause")
        }

        override fun onDPVideoContinue(map: Map<String, Any>) {
            Log.d("KanKanFragment", "onDPVideoContinue")
        }

        override fun onDPVideoOver(map: Map<String, Any>) {
            Log.d("KanKanFragment", "onDPVideoOver")
        }

        override fun onDPVideoCompletion(map: Map<String, Any>) {
            Log.d("KanKanFragment", "onDPVideoCompletion: ")
        }

        override fun onDPPageChange(position: Int) {
            Log.d("KanKanFragment", "onDPPageChange: " + position)
        }

        override fun onDPClickComment(map: Map<String, Any>) {
            Log.d("KanKanFragment", "onDPClickComment")
        }

        override fun onDPClickAuthorName(map: Map<String, Any>) {
            Log.d("KanKanFragment", "onDPClickAuthorName")
        }

        override fun onDPClickLike(isLiked: Boolean, map: Map<String, Any>) {
            Log.d("KanKanFragment", "onDPClickLike")
        }

        override fun onDPClickAvatar(map: Map<String, Any>) {
            Log.d("KanKanFragment", "onDPClickAvatar")
        }

        override fun onDPClickShare(map: MutableMap<String, Any>?) {
            Log.d("KanKanFragment", "onDPClickShare " + map.toString())
        }

        override fun onDPClose() {
            Log.d("KanKanFragment", "onDPClose")
        }
    }

    /**
     * Returns true only when the widget exists and its canBackPress() returns false. A null
     * widget, or canBackPress() true, gives false.
     */
    override fun onBackPressed(): Boolean {
        return dpWidget?.canBackPress() == false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.d("KanKanFragment", "onHiddenChanged " + hidden)
        // Hiding the tab pauses or reveals the feed the same way the lifecycle forwarding does,
        // since hidden fragments get no onPause.
        dpWidget?.fragment?.onHiddenChanged(hidden)
    }

}
