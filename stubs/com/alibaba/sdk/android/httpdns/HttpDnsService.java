// Stand-in for Alibaba Cloud HttpDns' service (not served): answers with the system resolver's address.
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class HttpDnsService {
    /** The host's IP address, or null when it does not resolve. */
    public String getIpByHostAsync(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
