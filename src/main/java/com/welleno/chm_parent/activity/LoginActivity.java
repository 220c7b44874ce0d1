/*
 * Checks the phone and password and posts them to the login endpoint while a progress dialog
 * shows. On success it saves the returned UserInfo, starts the chat login and uploads the push
 * client id if one is stored, then opens MainActivity and closes. Before any input, showExtras
 * fills in a logout reason and a phone number from the launching intent. The chat login is
 * asynchronous and only logs its result, so the main screen opens whether or not it succeeds.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.RegValidateUtil;
import com.welleno.chm_parent.util.StringUtils;
import com.welleno.chm_parent.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Login by phone and password; the returned user is saved, the chat account (the user id) is
 * logged in with the same password, and the main screen opens.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView mLogin_tip;
    private EditText mLogin_phone;
    private EditText mLogin_password;
    private Button mLogin;
    /**
     * Created once in init and shown for each attempt; both callbacks dismiss it.
     */
    private CustomProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        showExtras();
    }

    private void init() {
        mDialog = new CustomProgressDialog(this, "登录中", R.anim.frame3);
        mLogin_tip = (TextView) findViewById(R.id.login_tip);
        mLogin_phone = (EditText) findViewById(R.id.login_phone);
        mLogin_password = (EditText) findViewById(R.id.login_password);
        mLogin = (Button) findViewById(R.id.login);
        mLogin.setOnClickListener(this);
        TextView login_register = (TextView) findViewById(R.id.login_register);
        login_register.setOnClickListener(this);
        TextView login_forget = (TextView) findViewById(R.id.login_forget);
        login_forget.setOnClickListener(this);
    }

    /**
     * "loginTip" (logged out by the server) and "message" (chat logged in elsewhere) carry the
     * reason for a forced logout; "phone" comes from logout and the password reset.
     */
    private void showExtras() {
        Intent intent = getIntent();
        String tip = intent.getStringExtra("loginTip");
        // "loginTip" wins over "message"; the tip row is shown only when one of them is non-blank.
        if (StringUtils.isBlank(tip)) {
            tip = intent.getStringExtra("message");
        }
        if (StringUtils.isNotBlank(tip)) {
            mLogin_tip.setText(tip);
            mLogin_tip.setVisibility(View.VISIBLE);
        } else {
            mLogin_tip.setVisibility(View.GONE);
        }
        String phone = intent.getStringExtra("phone");
        if (StringUtils.isNotBlank(phone)) {
            mLogin_phone.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forget:
                startActivity(new Intent(this, ForgetPsActivity.class));
                break;
        }
    }

    private void login() {
        String phone = mLogin_phone.getText().toString().trim();
        // Trimmed, so surrounding spaces are never sent. It is final because the callback passes
        // it on to the chat login.
        final String password = mLogin_password.getText().toString().trim();
        // The && short-circuit checks the phone first, so isNullInfo runs only for a valid phone
        // and the user sees at most one toast. The request goes out only when isNullInfo returns
        // false.
        if (isValidPhone(phone) && !isNullInfo(password, "密码不能为空")) {
            mDialog.show();
            OkHttpUtils
                    .post()
                    .url(Constant.login)
                    .addParams("phone", phone)
                    .addParams("password", password)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            mDialog.dismiss();
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            mDialog.dismiss();
                            JSONObject result = JSON.parseObject(s);
                            if (!result.getBoolean("success")) {
                                Toast.makeText(LoginActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                            } else {
                                // Saved before MainActivity starts.
                                UserInfo user = result.getObject("obj", UserInfo.class);
                                MyApp.getInstance().saveUserInfo(user);//保存数据到SharedPreferences
                                // The chat user name is the numeric id as text, e.g. id 42 becomes
                                // "42".
                                loginChat(user.getId() + "", password);
                                // 上传个推的clientId
                                String cid = MyApp.getInstance().getClientId();
                                // The upload is skipped while no client id has been stored.
                                if (StringUtils.isNotBlank(cid)) {
                                    MyApp.getInstance().updatePushToken(cid);
                                }
                                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                // Finishing means Back from the main screen does not come back to
                                // login.
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 登录环信: the chat user name is the user id and the password is the login password. The
     * callback may come on another thread, so it only logs.
     */
    private void loginChat(final String userName, String password) {
        // Both values are stored on the application before the asynchronous chat login starts.
        MyApp.getInstance().setUserName(userName);
        MyApp.getInstance().setPassword(password);
        EMChatManager.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i("LoginActivity", "聊天登录成功 " + userName);
            }

            @Override
            public void onError(int code, String message) {
                Log.e("LoginActivity", "聊天登录失败 " + code + " " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Returns true only for a non-blank phone that passes RegValidateUtil.validatePhone; each
     * failure shows its own toast.
     */
    protected boolean isValidPhone(String phone) {
        boolean valid = false;
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!RegValidateUtil.validatePhone(phone)) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
