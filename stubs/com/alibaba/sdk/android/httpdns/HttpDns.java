// Stand-in for Alibaba Cloud HttpDns (not served): the service resolves with the system resolver.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public final class HttpDns {
    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService();
    }
}
