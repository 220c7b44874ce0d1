// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:
// maps are not rebuilt, so initializing does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /**
     * Does nothing here, whereas the Baidu SDK sets up its map engine.
     */
    public static void initialize(Context context) {
    }
}
