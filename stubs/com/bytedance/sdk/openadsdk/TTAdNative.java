// Stand-in for the Pangle ad SDK's ad loader (an ad service that cannot be had): there is no ad to
// fill a slot, so an express ad request always ends in the listener's onError with "no ad".
package com.bytedance.sdk.openadsdk;

import java.util.List;

public final class TTAdNative {
    /** The SDK's error code for a request that no ad fills. */
    public static final int NO_AD = 20001;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        listener.onError(NO_AD, "no ad for " + slot.getCodeId());
    }
}
