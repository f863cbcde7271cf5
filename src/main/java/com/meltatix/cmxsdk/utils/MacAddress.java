package com.meltatix.cmxsdk.utils;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddress {

    /**
     * The hidden address that Android reports when it withholds the real one.
     */
    private static final String HIDDEN = "02:00:00:00:00:00";

    /**
     * The Wi-Fi MAC address as aa:bb:cc:dd:ee:ff, or the hidden address when the wlan0 interface
     * or its address cannot be read.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (!networkInterface.getName().equalsIgnoreCase("wlan0") || address == null) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            Logger.debug("MacAddress", e);
        }
        return HIDDEN;
    }
}
