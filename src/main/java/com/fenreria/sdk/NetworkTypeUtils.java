/*
 * Classifies the active connection into a small integer code and a display label, and separately
 * builds random alphanumeric strings. getNetworkName depends on the codes returned by
 * getNetworkType, so changing a code means updating both methods.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Random;

public class NetworkTypeUtils {
    public static String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * Returns 0 when there is no active network, no telephony service or an unhandled transport.
     * Returns 2 for Wi-Fi, 3 only for UMTS while not roaming, and 4 for every other mobile subtype
     * or any roaming mobile link.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return 0;
        }
        int type1 = info.getType();
        if (type1 == ConnectivityManager.TYPE_WIFI) {
            return 2; // Wi-FI
        } else if (type1 == ConnectivityManager.TYPE_MOBILE) {
            int type2 = info.getSubtype();// 联网类型
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return 0;
            }
            if (type2 == TelephonyManager.NETWORK_TYPE_UMTS && !tm.isNetworkRoaming()) {
                return 3; // 3G
            } else {// 2G/4G or roaming...
                return 4;
            }
        } else {
            return 0;
        }
    }

    /**
     * Each character is drawn uniformly from the 62-character ALPHABET, so len 3 gives three
     * independent picks. A len of 0 or a negative len returns an empty string.
     */
    public static String randomString(int len) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            int number = random.nextInt(62);// [0,62)
            sb.append(ALPHABET.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Code 0 and any code without a case below give an empty string.
     */
    public static String getNetworkName(Context context) {
        String network = "";
        int connectionType = getNetworkType(context);
        switch (connectionType) {
            case 0:
                break;
            case 2:
                network = "wifi";
                break;
            case 3:
                network = "3G";
                break;
            case 4:
                network = "2G/4G";
                break;
        }
        return network;
    }
}
