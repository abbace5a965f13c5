// Stand-in for the Pangle content (DP) SDK's ad event listener (a content service that cannot be
// had): the ad events of a draw widget.
package com.bytedance.sdk.dp;

import java.util.Map;

public abstract class IDPAdListener {
    public abstract void onDPAdRequest(Map<String, Object> map);

    public abstract void onDPAdRequestSuccess(Map<String, Object> map);

    public abstract void onDPAdRequestFail(int code, String msg, Map<String, Object> map);

    public abstract void onDPAdShow(Map<String, Object> map);

    public abstract void onDPAdClicked(Map<String, Object> map);

    public abstract void onDPAdPlayStart(Map<String, Object> map);

    public abstract void onDPAdPlayPause(Map<String, Object> map);

    public abstract void onDPAdPlayContinue(Map<String, Object> map);

    public abstract void onDPAdPlayComplete(Map<String, Object> map);

    public abstract void onDPAdFillFail(Map<String, Object> map);
}
