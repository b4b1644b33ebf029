package com.bj.soft.hreader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class HReaderNetUtils {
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

    /**
     * Returns one of the NET_TYPE_* codes, or -1 when there is no active network or it cannot be
     * read.
     */
    public static int getNetType(Context context) {
        // Requires a non-null context; the service lookup result is used without a null check.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        int netType = -1;
        NetworkInfo networkInfo;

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
        // When the active network is not connected, the first connected mobile network (type 0) is
        // classified by its APN name instead.
        if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            // Active network is down: look for another connected mobile network
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            if (infos == null) {
                return netType;
            }

            int len = infos.length;

            for (int i = 0; i < len; ++i) {
                NetworkInfo item = infos[i];
                if (item.getState() == NetworkInfo.State.CONNECTED && item.getType() == 0) {
                    apnType = item.getExtraInfo();
                    // A mobile network with no APN name counts as 1 (NET_TYPE_CMNET).
                    if (TextUtils.isEmpty(apnType)) {
                        return 1;
                    }

                    apnType = apnType.toLowerCase();
                    if (apnType.equals("cmwap")) {
                        return 0;
                    }

                    if (apnType.equals("cmnet")) {
                        return 1;
                    }

                    if (apnType.equals("3gwap")) {
                        return 7;
                    }

                    if (apnType.equals("3gnet")) {
                        return 8;
                    }

                    if (apnType.equals("uniwap")) {
                        return 2;
                    }

                    if (apnType.equals("uninet")) {
                        return 3;
                    }

                    if (apnType.equals("ctwap")) {
                        return 4;
                    }

                    // Same rule as the connected branch: "ctnet" or "#777" gives 5, any other
                    // unknown APN gives 1.
                    return !apnType.equals("ctnet") && !apnType.equals("#777") ? 1 : 5;
                }
            }

            return netType;
        } else {
            // Type 1 is Wi-Fi.
            if (nType == 1) {
                return 6;
            }

            if (nType == 0) {
                apnType = networkInfo.getExtraInfo();
                if (TextUtils.isEmpty(apnType)) {
                    return 1;
                }

                apnType = apnType.toLowerCase();
                if (apnType.equals("cmwap")) {
                    return 0;
                }

                if (apnType.equals("cmnet")) {
                    return 1;
                }

                if (apnType.equals("3gwap")) {
                    return 7;
                }

                if (apnType.equals("3gnet")) {
                    return 8;
                }

                if (apnType.equals("uniwap")) {
                    return 2;
                }

                if (apnType.equals("uninet")) {
                    return 3;
                }

                if (apnType.equals("ctwap")) {
                    return 4;
                }

                if (apnType.equals("ctnet") || apnType.equals("#777")) {
                    return 5;
                }

                return 1;
            }
        }

        // Connected networks that are neither Wi-Fi nor mobile also report 1.
        return 1;
    }

    public static boolean isConnectNet(Context context) {
        return getNetType(context) != -1;
    }

    /**
     * True for codes 0, 1, 7, 8, 9 and 10; getNetType itself never returns 9 or 10.
     */
    public static boolean isCMNet(Context context) {
        int netType = getNetType(context);
        return netType == 0 || netType == 1 || netType == 7 || netType == 8 || netType == 9 || netType == 10;
    }
}
