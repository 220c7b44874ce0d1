/*
 * Wraps form POSTs and file uploads from the OkHttpUtils library and parses each response body as
 * a fastjson object for a ZsOkHttpCallBack. Both methods build the request, execute it with a
 * callback, and route transport errors and unparsable bodies to onError. For parse failures the
 * call passed to onError is null.
 */
package com.welleno.chm_parent.okhttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ZsOkHttpUtils {

    // 执行post请求
    public static void doPost(String url, HashMap<String, Object> hashMap, final ZsOkHttpCallBack zsOk) {
        PostFormBuilder okb = OkHttpUtils.post().url(url);
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            // Each value is cast to String, so any other value type throws ClassCastException
            // before the request is sent.
            okb.addParams(entry.getKey(), (String) entry.getValue());
        }
        okb.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                zsOk.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                // A body that is not a JSON object goes to the caller's onError.
                JSONObject JSresult;
                try {
                    JSresult = JSON.parseObject(response);
                } catch (JSONException e) {
                    zsOk.onError(null, e, id);
                    return;
                }
                zsOk.onSuccess(JSresult);
            }
        });
    }

    // 文件上传
    public static void upFileLoad(String url, HashMap<String, File> fileHashMap, final ZsOkHttpCallBack zsOkHttpCallBack) {
        PostFormBuilder post = OkHttpUtils.post().url(url);
        for (Map.Entry<String, File> entry : fileHashMap.entrySet()) {
            // Every file goes under the form field "file" with the file name "jpg", and the map
            // keys are ignored, so two entries produce two parts with the same field name.
            post.addFile("file", "jpg", entry.getValue());
        }
        post.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                zsOkHttpCallBack.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                // Parses the body the same way as doPost: a body that is not a JSON object reaches
                // onError with a null call.
                JSONObject JSresult;
                try {
                    JSresult = JSON.parseObject(response);
                } catch (JSONException e) {
                    zsOkHttpCallBack.onError(null, e, id);
                    return;
                }
                zsOkHttpCallBack.onSuccess(JSresult);
            }
        });
    }
}
