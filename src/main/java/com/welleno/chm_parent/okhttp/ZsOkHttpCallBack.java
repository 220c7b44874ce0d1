/*
 * Receives a parsed JSON object on success, or the failed call and its exception.
 */
package com.welleno.chm_parent.okhttp;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

public interface ZsOkHttpCallBack {
    public void onSuccess(JSONObject response);
    public void onError(Call call, Exception e, int id);
}
