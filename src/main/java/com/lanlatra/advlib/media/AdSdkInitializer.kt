/*
 * Starts the ad SDK and, once it reports success in the main process, the short-video media
 * service. init resolves an app id, hasVfNative picks the TTVfSdk or TTAdSdk flavour, and the
 * matching init callback passes the result to onInitResult and then runs the init action. Both
 * actions call MediaServiceImpl.init, but only when running in the main process. On a failed SDK
 * start the action never runs, so the media service stays uninitialised.
 */
package com.lanlatra.advlib.media

import android.content.Context
import com.bykv.vk.openvk.TTVfConfig
import com.bykv.vk.openvk.TTVfSdk
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.lanlatra.basic.app.App
import com.lanlatra.basic.util.AppUtils
import com.lanlatra.repository.config.ConfigBean
import com.tencent.mmkv.MMKV

object AdSdkInitializer {

    private val debug = true

    private val defaultAppId = "YOUR_CSJ_APP_ID"

    /**
     * Builds the TTAdSdk config with the same options as initVfSdk, so either flavour starts with
     * identical settings; callback runs only from AdSdkInitCallback.success.
     */
    private fun initAdSdk(
        context: Context,
        appId: String,
        callback: () -> Unit
    ) {
        val config =
            TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) // 使用TextureView控件播放视频
                .appName(AppUtils.getAppName(context).toString())
                .titleBarTheme(1) // 落地页主题
                .allowShowNotify(true) // 是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) // 是否允许在锁屏页展示广告
                .debug(debug)
                .directDownloadNetworkType(
                    4, 3
                )
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build()
        TTAdSdk.init(context, config, AdSdkInitCallback(callback))
    }

    /**
     * Mirror of initAdSdk for the TTVfSdk flavour; an option changed in one builder should be
     * changed in the other, since init may pick either.
     */
    private fun initVfSdk(
        context: Context,
        appId: String,
        callback: () -> Unit
    ) {
        val config =
            TTVfConfig.Builder()
                .appId(appId)
                .useTextureView(true) // 使用TextureView控件播放视频
                .appName(AppUtils.getAppName(context).toString())
                .titleBarTheme(1) // 落地页主题
                .allowShowNotify(true) // 是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) // 是否允许在锁屏页展示广告
                .debug(debug)
                .directDownloadNetworkType(
                    4, 3
                )
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build()
        TTVfSdk.init(context, config, VfSdkInitCallback(callback))
    }


    fun onInitResult(success: Boolean) {

    }

    fun init() {
        // The main process takes the id from the remote config and stores a non-blank one under
        // "csj_ad_appid". Other processes read that stored value, so they get an id only after a
        // main process has saved one. A blank config id in the main process skips the stored value
        // and falls back to defaultAppId.
        val appId = (if (isMainProcess()) {
            val config = ConfigBean.getInstance().getAndroidAdConfig()
            config?.csjAdAppId.takeIf { !it.isNullOrBlank() }
                ?.also { MMKV.defaultMMKV().encode("csj_ad_appid", it) }

        } else {
            MMKV.defaultMMKV().decodeString("csj_ad_appid")
        }) ?: defaultAppId
        if (appId.isNullOrEmpty()) {
            return
        }
        // A runtime class check picks the SDK flavour, so the same code works whichever SDK is
        // bundled.
        if (hasVfNative()) {
            initVfSdk(App.getInstance(), appId, VfInitAction())
        } else {
            initAdSdk(App.getInstance(), appId, AdInitAction())
        }
    }

    fun isMainProcess(): Boolean {
        return AppUtils.isMainProcess(App.getInstance())
    }

    /**
     * Reflection is repeated on every call; the result is true only when TTVfNative can be loaded.
     */
    fun hasVfNative(): Boolean {
        return try {
            Class.forName("com.bykv.vk.openvk.TTVfNative")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * Runs after a successful SDK init; the isMainProcess check keeps other processes from
     * starting the media service.
     */
    private class VfInitAction : (() -> Unit) {
        override fun invoke() {
            initMediaService()
        }

        private fun initMediaService() {
            if (isMainProcess()) {
                MediaServiceImpl.getInstance().init(App.getInstance());
            }
        }

    }

    private class AdInitAction : (() -> Unit) {
        override fun invoke() {
            initMediaService()
        }

        private fun initMediaService() {
            if (isMainProcess()) {
                MediaServiceImpl.getInstance().init(App.getInstance());
            }
        }
    }


    private class VfSdkInitCallback(private val callback: (() -> Unit)) :
        TTVfSdk.InitCallback {
        override fun fail(code: Int, msg: String) {
            onInitResult(false)
        }

        /**
         * onInitResult is called before the action; fail never calls the action.
         */
        override fun success() {
            onInitResult(true)
            callback()
        }
    }

    private class AdSdkInitCallback(private val callback: (() -> Unit)) :
        TTAdSdk.InitCallback {
        override fun fail(code: Int, msg: String) {
            onInitResult(false)
        }

        override fun success() {
            onInitResult(true)
            callback()
        }
    }
}
