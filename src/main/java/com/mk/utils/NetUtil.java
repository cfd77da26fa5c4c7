/*
 * Answers two questions from Android system services: the wifi IP address as dotted text, read
 * through the application-wide context, and whether the active network is wifi.
 */
package com.mk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.mk.photo.App.PhotoApp;

public class NetUtil {
    /**
     * The phone's wifi address as dotted text; WifiInfo holds it as an int, lowest byte first.
     */
    public static String getLocalIPAddress() {
        WifiManager aWifiManager = (WifiManager) PhotoApp.getGlobalContext().getSystemService(Context.WIFI_SERVICE);
        int aIp = aWifiManager.getConnectionInfo().getIpAddress();
        return (aIp & 0xFF) + "." + ((aIp >> 8) & 0xFF) + "." + ((aIp >> 16) & 0xFF) + "." + ((aIp >> 24) & 0xFF);
    }

    public static boolean isWifi(final Context aContext) {
        ConnectivityManager aManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo aInfo = aManager.getActiveNetworkInfo();
        // Having no active network gives null, which counts as not wifi.
        return aInfo != null && aInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
