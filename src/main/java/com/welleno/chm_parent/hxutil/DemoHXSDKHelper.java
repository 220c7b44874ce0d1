/*
 * Keeps the chat account id and password both in fields and in private SharedPreferences, holds an
 * in-memory contact map, and wraps the chat SDK's login and logout. onInit must run before the
 * setters or a successful logout, because they write through getPreferences, which uses the
 * appContext that onInit sets. At init, a stored id and password plus a logged-in app user trigger
 * a chat login whose failure is only logged. A successful logout clears the password and contacts
 * but keeps the id.
 */
package com.welleno.chm_parent.hxutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.hxutil.doman.UserHx;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信帮助类：保存聊天账号密码、内存中的联系人，负责退出登录
 */
public class DemoHXSDKHelper {

    private static final String PREF_NAME = "hx_sdk_helper";
    private static final String KEY_HX_ID = "hx_id";
    private static final String KEY_PASSWORD = "hx_password";

    private Context appContext;
    private Map<String, UserHx> contactList;
    private String hxId;
    private String password;

    /**
     * 初始化，读取保存的聊天账号和密码；都在且有已登录用户时像环信SDK的自动登录一样重新登录聊天
     */
    public synchronized void onInit(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences preferences = getPreferences();
        hxId = preferences.getString(KEY_HX_ID, null);
        password = preferences.getString(KEY_PASSWORD, null);
        // All three must be present; a missing id, password or app user skips the automatic login.
        if (hxId != null && password != null && MyApp.getInstance().readLoginUser() != null) {
            EMChatManager.getInstance().login(hxId, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String message) {
                    Log.e("DemoHXSDKHelper", "聊天登录失败 " + code + " " + message);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    /**
     * 内存中的好友列表
     */
    public Map<String, UserHx> getContactList() {
        // Created lazily, so callers get an empty map instead of null, including after logout sets
        // the field to null.
        if (contactList == null) {
            contactList = new HashMap<String, UserHx>();
        }
        return contactList;
    }

    public void setContactList(Map<String, UserHx> contactList) {
        this.contactList = contactList;
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        // commit() writes before returning; a null value removes the key, so onInit later reads it
        // back as missing.
        getPreferences().edit().putString(KEY_HX_ID, hxId).commit();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        getPreferences().edit().putString(KEY_PASSWORD, password).commit();
    }

    /**
     * 退出聊天，成功后清除保存的密码和联系人
     */
    public void logout(final EMCallBack callback) {
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // These run only on success; a failed logout keeps the password and contacts and
                // only forwards the error.
                setPassword(null);
                setContactList(null);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
