/*
 * Empty network callbacks; subclasses override only the events they need.
 */
package com.welleno.chm_parent.application;

/**
 * description：网络状态监听器
 */
public class BaseNetChangeObserver {

    public void onConnect(BaseNetworkUtils.NetType type) {
    }

    public void onDisconnect() {
    }
}
