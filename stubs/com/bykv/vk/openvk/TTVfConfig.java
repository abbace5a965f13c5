// Stand-in for the Pangle Vf SDK's init config (an ad service that cannot be had): it takes the same
// options as the ad SDK's, so its builder is the ad SDK stand-in's under this name.
package com.bykv.vk.openvk;

import com.bytedance.sdk.openadsdk.TTAdConfig;

public final class TTVfConfig {
    public static class Builder extends TTAdConfig.Builder {
    }
}
