package com.lanlatra.advlib

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.AssetManager
import android.os.Process
import android.view.View
import android.widget.TextView
import com.bykv.vk.openvk.VfSdkPresence
import com.lanlatra.advlib.media.AdSdkInitializer
import com.lanlatra.advlib.media.MediaInitHelper
import com.lanlatra.advlib.media.MediaServiceImpl
import com.lanlatra.advlib.widget.AdContainer
import com.lanlatra.basic.global.GlobalCache
import com.lanlatra.basic.util.GsonProvider
import com.lanlatra.repository.config.ConfigBean
import com.tencent.mmkv.MMKV
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdSdkTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        MediaInitHelper.isDPInited = false
        MediaInitHelper.retryCount = 0
        ShadowLog.clear()
    }

    private fun remoteConfig(json: String) = GlobalCache.instance()
        .put(ConfigBean::class.java, GsonProvider.get().fromJson(json, ConfigBean::class.java))

    private fun runInProcess(name: String) {
        val process = ActivityManager.RunningAppProcessInfo().apply { pid = Process.myPid(); processName = name }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
    }

    /** The SDK init logged under tag, as "appId=.. appName=..". */
    private fun sdkInits(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg.removePrefix("init ") }

    @Test
    fun adSdkTakesTheRemoteAppIdElseTheCachedOneAndStartsTheMediaServiceInTheMainProcess() {
        remoteConfig("""{"androidAdConfig":{"csjAdAppId":"5001"}}""")
        AdSdkInitializer.init()
        // no TTVfNative in this build: the CSJ ad SDK is initialised with the remote app id
        assertEquals(listOf("appId=5001 appName=视频"), sdkInits("TTAdSdk"))
        assertEquals(emptyList<String>(), sdkInits("TTVfSdk"))
        assertEquals("5001", MMKV.defaultMMKV().decodeString("csj_ad_appid"))
        // success in the main process starts the media service, which inits the DP SDK
        assertTrue(MediaServiceImpl.getInstance().isDPInited())

        // another process does not read the remote config: it takes the cached id, starts no media service
        reset()
        remoteConfig("""{"androidAdConfig":{"csjAdAppId":"7007"}}""")
        runInProcess(app.packageName + ":push")
        AdSdkInitializer.init()
        assertEquals(listOf("appId=5001 appName=视频"), sdkInits("TTAdSdk"))
        assertFalse(MediaServiceImpl.getInstance().isDPInited())

        // the main process with a blank remote id falls back to the placeholder id and keeps the cache
        reset()
        runInProcess(app.packageName)
        remoteConfig("""{"androidAdConfig":{"csjAdAppId":" "}}""")
        AdSdkInitializer.init()
        assertEquals(listOf("appId=YOUR_CSJ_APP_ID appName=视频"), sdkInits("TTAdSdk"))
        assertEquals("5001", MMKV.defaultMMKV().decodeString("csj_ad_appid"))
    }

    // its own sandbox, so the TTVfNative put in here reaches no other test
    @Test
    @Config(instrumentedPackages = ["com.bykv.vk.openvk"])
    fun vfSdkIsChosenWhenPresentAndItsSuccessStartsTheMediaService() {
        VfSdkPresence.install()
        remoteConfig("""{"androidAdConfig":{"csjAdAppId":"5002"}}""")
        AdSdkInitializer.init()
        assertEquals(listOf("appId=5002 appName=视频"), sdkInits("TTVfSdk"))
        assertEquals(emptyList<String>(), sdkInits("TTAdSdk"))
        assertTrue(MediaServiceImpl.getInstance().isDPInited())
    }

    /** The app, whose settings asset can't be read for the first [failures] reads. */
    private class FlakyAssets(base: Context, private val failures: Int) : Application() {
        var reads = 0

        init {
            attachBaseContext(base)
        }

        override fun getAssets(): AssetManager =
            if (++reads <= failures) AssetManager::class.java.getDeclaredConstructor().newInstance() else super.getAssets()
    }

    @Test
    fun dpSdkInitRetriesFourTimesWhileItsSettingsCannotBeRead() {
        val flaky = FlakyAssets(app, 3)
        MediaServiceImpl.getInstance().init(flaky)
        assertEquals(4, flaky.reads)
        assertTrue(MediaServiceImpl.getInstance().isDPInited())

        reset()
        val broken = FlakyAssets(app, Int.MAX_VALUE)
        MediaServiceImpl.getInstance().init(broken)
        assertEquals(5, broken.reads)
        assertFalse(MediaServiceImpl.getInstance().isDPInited())
    }

    @Test
    fun adContainerShowsTheAdView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = AdContainer(activity)
        activity.setContentView(container)
        val ad = TextView(activity).apply { text = "ad" }
        container.setAdView(ad)
        val badge = View(activity)
        container.addAdView(badge, 0)
        assertEquals(listOf(badge, ad), (0 until container.childCount).map { container.getChildAt(it) })
        assertTrue(ad.isShown)
    }
}
