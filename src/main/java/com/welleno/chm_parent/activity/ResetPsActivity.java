/*
 * Changes the signed-in user's password. The submit button calls resetPs, which checks that both
 * fields hold something and then posts the old and the new password with the user's id and token.
 * On success the new password is also stored in the app, and the screen closes; on failure the
 * screen stays open for another try.
 */
package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改密码: sends the old and the new password; on success the screen closes.
 */
public class ResetPsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only when submit is tapped; nothing is checked while typing.
     */
    private EditText mResetps_old;
    private EditText mResetps_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_ps);
        init();
    }

    private void init() {
        TextView resetps_back = (TextView) findViewById(R.id.resetps_back);
        resetps_back.setOnClickListener(this);
        mResetps_old = (EditText) findViewById(R.id.resetps_old);
        mResetps_new = (EditText) findViewById(R.id.resetps_new);
        Button resetps_submit = (Button) findViewById(R.id.resetps_submit);
        resetps_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetps_back:
                finish();
                break;
            case R.id.resetps_submit:
                resetPs();
                break;
        }
    }

    /**
     * Both values are trimmed, so leading or trailing spaces are never sent as part of a password.
     */
    private void resetPs() {
        String oldPs = mResetps_old.getText().toString().trim();
        // Final because the success callback stores it after the request returns.
        final String newPs = mResetps_new.getText().toString().trim();
        // Because of the && short-circuit, the new password is checked only after the old one
        // passes, so at most one prompt shows per tap.
        if (!isNullInfo(oldPs, "请输入原密码") && !isNullInfo(newPs, "请输入新密码")) {
            OkHttpUtils
                    .post()
                    .url(Constant.modifypassword)
                    .addParams("userId", "" + user.getId())
                    .addParams("userToken", user.getUserToken().getSysToken())
                    .addParams("oldPassword", oldPs)
                    .addParams("newPassword", newPs)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // A network or transport failure only shows the toast; the fields keep
                            // their text so the user can retry.
                            Toast.makeText(ResetPsActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            JSONObject result = JSON.parseObject(s);
                            if (!result.getBoolean("success")) {
                                Toast.makeText(ResetPsActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                                // A refused token ends in the forced logout there; a wrong old
                                // password only shows the info above.
                                MyApp.getInstance().getCommonInterface(ResetPsActivity.this, user);
                            } else {
                                Toast.makeText(ResetPsActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                                // The chat account uses the login password.
                                MyApp.getInstance().setPassword(newPs);
                                // Closing happens only after the new password is stored in the
                                // app.
                                finish();
                            }
                        }
                    });
        }
    }
}
