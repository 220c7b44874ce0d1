/*
 * Application subclass that stores itself as a static singleton, installs the uncaught exception
 * handler and relays network changes to the foreground activity. onCreate builds an observer that
 * forwards each connect or disconnect to this class's own handlers. Those handlers record the
 * state and pass it to whatever activity was last given to setCurrentActivity.
 */
package com.welleno.chm_parent.application;

import android.support.multidex.MultiDexApplication;

import com.welleno.chm_parent.activity.BaseActivity;

/**
 * description：应用程序入口
 */
public class BaseApplication extends MultiDexApplication {
    //记录处于前台的Activity
    private BaseActivity currentActivity;
    //记录网络是否可用
    private boolean networkAvailable;

    private BaseNetChangeObserver netChangeObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        BaseUncaughtExceptionHandler.getInstance().init(getApplicationContext());

        netChangeObserver = new BaseNetChangeObserver() {
            public void onConnect(BaseNetworkUtils.NetType type) {
                super.onConnect(type);
                BaseApplication.this.onConnect(type);
            }

            public void onDisconnect() {
                super.onDisconnect();
                BaseApplication.this.onDisconnect();
            }
        };

        // The observer is added before the receiver is registered, so the first broadcast already
        // finds it in the list.
        BaseNetworkStateReceiver.registerObserver(netChangeObserver);
        BaseNetworkStateReceiver.registerNetworkStateReceiver(this);
    }

    public void onConnect(BaseNetworkUtils.NetType type) {
        networkAvailable = true;
        // A null current activity means the state is recorded but no activity is told.
        if (this.currentActivity != null) {
            this.currentActivity.onConnect(type);
        }
    }

    public void onDisconnect() {
        networkAvailable = false;
        if (this.currentActivity != null) {
            this.currentActivity.onDisconnect();
        }
    }

    private static BaseApplication instance;

    /**
     * Throws until onCreate has run and set instance.
     */
    public static BaseApplication getInstance() {
        if (instance == null) {
            throw new RuntimeException("BaseApplication cannot registered!");
        }
        return instance;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

}
