package com.lanlatra.basic.lan;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * This device on the local network, for the devices that play what it serves.
 */
public final class LanManager {
    private static final LanManager instance = new LanManager();

    public static LanManager getInstance() {
        return instance;
    }

    /** The device's local network address now (none when it is on no local network). */
    public LanInfo getLanInfo() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        return new LanInfo(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException ignored) {
            // no interfaces to read: on no network
        }
        return new LanInfo(null);
    }

    public static final class LanInfo {
        private final String host;

        LanInfo(String host) {
            this.host = host;
        }

        public boolean isConnected() {
            return host != null;
        }

        public String getHost() {
            return host;
        }
    }
}
