/*
 * Resolves host names for OkHttp through the Alibaba HTTPDNS service and falls back to system DNS
 * when the service gives no address.
 */
package app.net.interceptor;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {
    HttpDnsService service;

    public HttpDnsResolver(Context context) {
        service = HttpDns.getService(context, "account id");
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String ip;
        // The asynchronous getter returns at once; a null result sends this lookup to Dns.SYSTEM.
        if ((ip = service.getIpByHostAsync(hostname)) != null) {
            // Parsing an IP literal needs no network lookup and gives a single address.
            List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
            Log.e("OkHttpDns", "inetAddresses:" + inetAddresses);
            return inetAddresses;
        } else {
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
