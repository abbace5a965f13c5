package com.lanlatra.advlib.media

import android.app.Application
import android.util.Log
import androidx.annotation.Keep
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig

/**
 * Holds the Douyin short-video SDK init state for the whole process; MediaServiceImpl reads it
 * through isDPInited().
 */
@Keep
object MediaInitHelper{

    const val TAG = "MediaInitHelper"

    var isDPInited = false

    var disableABTest = false

    var retryCount = 0

    fun init(application: Application){
        initDp(application)
    }

    fun initDp(application: Application) {
        //穿山甲短视频sdk初始化
        DPSdk.init(application, "csj_media_sdk_setting.json", DPSdkConfig.Builder()
            .debug(true)
            .disableABTest(disableABTest)
            .needInitAppLog(true)
            .initListener { success ->
                isDPInited = success

                // A failed init retries while retryCount is 0..3, so at most four retries follow the
                // first attempt. After that the failure is only logged.
                if (isDPInited == false && retryCount <= 3){
                    retryCount += 1
                    initDp(application)
                    return@initListener
                }

                //init result
                Log.e(TAG, "init result=$success")
            }.build()
        )
    }

}
