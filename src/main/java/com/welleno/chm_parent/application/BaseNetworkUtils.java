/*
 * Reads the active network from the system ConnectivityManager through the application context,
 * and reduces it either to connected or not, or to one NetType. Both public methods go through
 * getActiveNetworkInfo, which yields null when the service is missing.
 */
package com.welleno.chm_parent.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * description：网络状态查询
 */
public class BaseNetworkUtils {

    /** 网络类型：wifi、移动net、移动wap、无网络 */
    public enum NetType {
        WIFI, CMNET, CMWAP, NONE
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 获取当前的网络类型
     */
    public static NetType getAPNType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        // Only a connected network reaches these checks. A mobile network whose extra info
        // contains "wap" in any letter case, for example "CMWAP" lowered to "cmwap", gives CMWAP;
        // other mobile networks give CMNET; any other type gives NONE.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = info.getExtraInfo();
            if (extraInfo != null && extraInfo.toLowerCase().contains("wap")) {
                return NetType.CMWAP;
            }
            return NetType.CMNET;
        }
        return NetType.NONE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
}
