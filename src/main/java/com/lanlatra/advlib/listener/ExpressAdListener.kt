package com.lanlatra.advlib.listener

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Hears an express ad request: the ad's view once loaded (its size when known), or why none came;
 * onClose when the user closes the ad.
 */
interface ExpressAdListener {
    fun onError(message: String?, code: Int)

    fun onAdLoaded(view: View?, ad: TTNativeExpressAd?, width: Float?, height: Float?)

    fun onClose()
}
