// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves: the push service is
// not rebuilt. initialize() makes a client id (kept in SharedPreferences) and delivers it to the
// app as the SDK's broadcast; sendPayload() delivers a pass-through message the way the push
// server would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {

    /** Broadcast extra "action": a pass-through payload. */
    private static final int GET_MSG_DATA = 10001;
    /** Broadcast extra "action": the client id. */
    private static final int GET_CLIENTID = 10002;

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Makes (once) this install's client id and sends it to the app's push receiver. */
    public void initialize(Context context) {
        SharedPreferences sp = context.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
        String cid = sp.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).commit();
        }
        Intent intent = newIntent(context);
        intent.putExtra("action", GET_CLIENTID);
        intent.putExtra("clientid", cid);
        context.sendBroadcast(intent);
    }

    /** Delivers a pass-through message to the app's push receiver, as the push server would. */
    public void sendPayload(Context context, byte[] payload) {
        Intent intent = newIntent(context);
        intent.putExtra("action", GET_MSG_DATA);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
    }

    private static Intent newIntent(Context context) {
        Intent intent = new Intent("com.igexin.sdk.action." + appId(context));
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /** The manifest's PUSH_APPID meta-data. */
    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
