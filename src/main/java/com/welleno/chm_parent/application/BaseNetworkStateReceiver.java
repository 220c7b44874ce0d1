/*
 * Tracks connectivity from CONNECTIVITY_CHANGE broadcasts in static fields and passes each change
 * on to registered observers. registerNetworkStateReceiver registers one lazily made instance on
 * the application context. onReceive updates the availability flag and, when connected, the
 * network type, then calls onConnect or onDisconnect on every non-null observer. Other code reads
 * the latest state through the static getters.
 */
package com.welleno.chm_parent.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

/**
 * description：使用注册的广播接收者BroadcastReceiver监听网络变化
 */
public class BaseNetworkStateReceiver extends BroadcastReceiver {

    /**
     * Written only while connected, so after a disconnect it still holds the last connected type,
     * and it stays null until the first connection.
     */
    private static BaseNetworkUtils.NetType netType;

    private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    private static BroadcastReceiver receiver;

    private static boolean networkAvailable = false;


    private static BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new BaseNetworkStateReceiver();
        }
        return receiver;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Records the instance the broadcast was delivered to, so unRegisterNetworkStateReceiver
        // targets that instance.
        receiver = this;
        if (intent.getAction().equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)) {
            Log.i("NetworkState", "Network state is changed");
            // 如果相等的话就说明网络状态发生了变化
            if (!BaseNetworkUtils.isNetworkAvailable(context)) {
                Log.i("NetworkState", "");
                networkAvailable = false;
            } else {
                netType = BaseNetworkUtils.getAPNType(context);
                networkAvailable = true;
            }
            notifyObserver();
        }
    }

    /**
     * 注册网络变化监听器
     */
    public static void registerNetworkStateReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ANDROID_NET_CHANGE_ACTION);
        context.getApplicationContext().registerReceiver(getReceiver(), filter);
    }

    /**
     * 注销网络变化监听器
     */
    public static void unRegisterNetworkStateReceiver(Context context) {
        if (receiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // it is caught and logged here, and receiver is not cleared.
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取网络是否可用
     */
    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    /**
     * 获取网络的类型
     */
    public static BaseNetworkUtils.NetType getAPNType() {
        return netType;
    }

    private static ArrayList<BaseNetChangeObserver> lstNetChangeObserver = new ArrayList<>();

    private void notifyObserver() {
        // Each observer gets exactly one callback per broadcast, chosen by the flag just set in
        // onReceive.
        for (BaseNetChangeObserver observer : lstNetChangeObserver) {
            if (observer != null) {
                if (isNetworkAvailable()) {
                    observer.onConnect(netType);
                } else {
                    observer.onDisconnect();
                }
            }
        }
    }

    /**
     * 注册网络变化观察者
     */
    public static void registerObserver(BaseNetChangeObserver observer) {

        if (lstNetChangeObserver == null) {
            lstNetChangeObserver = new ArrayList<>();
        }
        // There is no duplicate check: an observer added twice gets each event twice, and
        // removeRegisterObserver takes out only one entry per call.
        lstNetChangeObserver.add(observer);
    }

    /**
     * 移除注册网络变化观察者
     */
    public static void removeRegisterObserver(BaseNetChangeObserver observer) {
        if (lstNetChangeObserver != null) {
            lstNetChangeObserver.remove(observer);
        }
    }
}
