// Stand-in for the Pangle ad SDK's express ad (an ad service that cannot be had): the stand-in
// loader never fills a slot, so nothing here makes one.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();
}
