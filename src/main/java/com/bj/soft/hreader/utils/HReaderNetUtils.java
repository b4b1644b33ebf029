/*
 * Sorts the device's current connection into one of the NET_TYPE codes. Wi-Fi is found from the
 * network type, and the mobile variants from the APN name in the network's extra info. getNetType
 * does all the work, and isConnectNet and isCMNet are predicates over its result. Each call asks
 * the connectivity service again, so nothing is kept between calls.
 */
package com.bj.soft.hreader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class HReaderNetUtils {
    /**
     * Codes that getNetType returns; -1 means there is no usable network.
     */
    public static final int NET_TYPE_INVALID = -1;
    public static final int NET_TYPE_CMWAP = 0;
    public static final int NET_TYPE_CMNET = 1;
    public static final int NET_TYPE_UNIWAP = 2;
    public static final int NET_TYPE_UNINET = 3;
    public static final int NET_TYPE_CTWAP = 4;
    public static final int NET_TYPE_CTNET = 5;
    public static final int NET_TYPE_WIFI = 6;
    public static final int NET_TYPE_3G_CMWAP = 7;
    public static final int NET_TYPE_3G_CMNET = 8;
    public static final int NET_TYPE_4G_CMWAP = 9;
    public static final int NET_TYPE_4G_CMNET = 10;
    public static final int SIM_INVALID = -1;
    public static final int SIM_MOBILE = 0;
    public static final int SIM_UNICOM = 1;
    public static final int SIM_TELECOM = 2;

    public HReaderNetUtils() {
    }

    public static int getNetType(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        int netType = NET_TYPE_INVALID;
        NetworkInfo networkInfo;

        // No active network, or any exception while asking for it, gives NET_TYPE_INVALID.
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return netType;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return netType;
        }

        int nType = networkInfo.getType();
        String apnType;
        if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            // Active network is down: look for another connected mobile network
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            if (infos == null) {
                return netType;
            }

            int len = infos.length;

            // Only the first connected mobile entry is mapped. If no entry is connected, the
            // result is NET_TYPE_INVALID, even though an active network object exists.
            for (int i = 0; i < len; ++i) {
                NetworkInfo item = infos[i];
                if (item.getState() == NetworkInfo.State.CONNECTED && item.getType() == ConnectivityManager.TYPE_MOBILE) {
                    apnType = item.getExtraInfo();
                    // An empty APN name counts as NET_TYPE_CMNET, as does any name not matched
                    // below.
                    if (TextUtils.isEmpty(apnType)) {
                        return NET_TYPE_CMNET;
                    }

                    apnType = apnType.toLowerCase();
                    if (apnType.equals("cmwap")) {
                        return NET_TYPE_CMWAP;
                    }

                    if (apnType.equals("cmnet")) {
                        return NET_TYPE_CMNET;
                    }

                    if (apnType.equals("3gwap")) {
                        return NET_TYPE_3G_CMWAP;
                    }

                    if (apnType.equals("3gnet")) {
                        return NET_TYPE_3G_CMNET;
                    }

                    if (apnType.equals("uniwap")) {
                        return NET_TYPE_UNIWAP;
                    }

                    if (apnType.equals("uninet")) {
                        return NET_TYPE_UNINET;
                    }

                    if (apnType.equals("ctwap")) {
                        return NET_TYPE_CTWAP;
                    }

                    // "ctnet" or "#777" gives NET_TYPE_CTNET and anything else falls back to
                    // NET_TYPE_CMNET. This is the same mapping as in the connected branch below.
                    return !apnType.equals("ctnet") && !apnType.equals("#777") ? NET_TYPE_CMNET : NET_TYPE_CTNET;
                }
            }

            return netType;
        } else {
            if (nType == ConnectivityManager.TYPE_WIFI) {
                return NET_TYPE_WIFI;
            }

            if (nType == ConnectivityManager.TYPE_MOBILE) {
                apnType = networkInfo.getExtraInfo();
                if (TextUtils.isEmpty(apnType)) {
                    return NET_TYPE_CMNET;
                }

                // Lowercasing makes the match case-insensitive. An APN of "CMWAP" becomes "cmwap"
                // and returns 0, and "3GNET" returns 8.
                apnType = apnType.toLowerCase();
                if (apnType.equals("cmwap")) {
                    return NET_TYPE_CMWAP;
                }

                if (apnType.equals("cmnet")) {
                    return NET_TYPE_CMNET;
                }

                if (apnType.equals("3gwap")) {
                    return NET_TYPE_3G_CMWAP;
                }

                if (apnType.equals("3gnet")) {
                    return NET_TYPE_3G_CMNET;
                }

                if (apnType.equals("uniwap")) {
                    return NET_TYPE_UNIWAP;
                }

                if (apnType.equals("uninet")) {
                    return NET_TYPE_UNINET;
                }

                if (apnType.equals("ctwap")) {
                    return NET_TYPE_CTWAP;
                }

                if (apnType.equals("ctnet") || apnType.equals("#777")) {
                    return NET_TYPE_CTNET;
                }

                return NET_TYPE_CMNET;
            }
        }

        // Reached for a connected network that is neither Wi-Fi nor mobile, which is also reported
        // as NET_TYPE_CMNET.
        return NET_TYPE_CMNET;
    }

    /**
     * True for every code except -1. This includes a connected mobile network found while the
     * active one is down.
     */
    public static boolean isConnectNet(Context context) {
        return getNetType(context) != NET_TYPE_INVALID;
    }

    /**
     * Wi-Fi (6) and codes 2 to 5 give false. Empty or unrecognized APN names map to
     * NET_TYPE_CMNET, so they give true, and so does a connected network of any type other than
     * Wi-Fi or mobile.
     */
    public static boolean isCMNet(Context context) {
        int netType = getNetType(context);
        return netType == NET_TYPE_CMWAP || netType == NET_TYPE_CMNET || netType == NET_TYPE_3G_CMWAP || netType == NET_TYPE_3G_CMNET || netType == NET_TYPE_4G_CMWAP || netType == NET_TYPE_4G_CMNET;
    }
}
