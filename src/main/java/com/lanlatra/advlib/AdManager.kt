package com.lanlatra.advlib

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.lanlatra.advlib.listener.ExpressAdListener
import com.lanlatra.repository.config.ConfigBean

/**
 * The ads of one ad config: each slot is loaded through the ad SDK under the code id the config
 * gives it.
 */
class AdManager private constructor(private val config: ConfigBean.AdConfig?) {

    fun expressAd() = ExpressAd()

    inner class ExpressAd {
        /** Asks for count express ads of the slot posKey; the listener hears the first, or the error. */
        fun load(posKey: String, count: Int, activity: Activity?, listener: ExpressAdListener) {
            val codeId = config?.getCodeId(posKey)
            if (codeId.isNullOrEmpty() || activity == null) {
                listener.onError("no code id for $posKey", -1)
                return
            }
            val slot = AdSlot.Builder().setCodeId(codeId).setAdCount(count).build()
            TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(slot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) = listener.onError(message, code)

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    val ad = ads?.firstOrNull() ?: return listener.onError("no ad", TTAdNative.NO_AD)
                    listener.onAdLoaded(ad.expressAdView, ad, null, null)
                }
            })
        }
    }

    companion object {
        @JvmStatic
        fun from(config: ConfigBean.AdConfig?) = AdManager(config)
    }
}
