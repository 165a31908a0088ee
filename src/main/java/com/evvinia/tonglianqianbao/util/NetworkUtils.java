/*
 * Tells whether an active connection exists, finds the device's first non-loopback IPv4 address,
 * and trims text that may be null.
 */
package com.evvinia.tonglianqianbao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络工具
 */
public class NetworkUtils {

    /** 是否有可用的网络连接 */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both read as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 本机第一个非回环IPv4地址，没有时返回空串 */
    public static String getIpAddress(Context context) {
        try {
            // The order follows the interface list. IPv6 addresses are passed over, and the
            // context is not used.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface list: no address
        }
        // Reached when no interface qualifies or the list cannot be read, including a null list,
        // which Collections.list rejects.
        return "";
    }

    /** 去掉首尾空白，null返回空串 */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
