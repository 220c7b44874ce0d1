/*
 * Registers a new account from a phone number, a verification code and a password, with a separate
 * button that requests a code for the phone. getCode checks the phone, disables its button and
 * starts a 60-second countdown before it sends the request. register checks phone and password
 * through isValidInput and then the code, and shows a progress dialog around its POST. A
 * successful registration stores the returned user through MyApp.saveUserInfo and closes the
 * screen.
 */
package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mRegister_back;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private EditText mPsEdit;
    private Button mRegister;
    private Object mCode;
    private CustomProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init() {
        // Built once here, then shown and dismissed around each registration request.
        mDialog = new CustomProgressDialog(this,"注册中",R.anim.frame3);
        mRegister_back = (ImageView) findViewById(R.id.register_back);
        mRegister_back.setOnClickListener(this);
        mPhoneEdit = (EditText) findViewById(R.id.phoneEdit);
        mCodeEdit = (EditText) findViewById(R.id.codeEdit);
        mPsEdit = (EditText) findViewById(R.id.psEdit);
        mRegister = (Button) findViewById(R.id.register);
        mRegister.setOnClickListener(this);
        mGetCode = (Button) findViewById(R.id.mGetCode);
        mGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_back:
                finish();
                break;
            case R.id.mGetCode://获取验证码
                getCode();
                break;
            case R.id.register://注册
                register();
                break;
        }
    }

    /**
     * Counts down 60 seconds in one-second ticks and relabels the code button. Only onFinish
     * re-enables the button, so it stays disabled for the full minute even when the code request
     * fails.
     */
    private CountDownTimer timer = new CountDownTimer(60000,1000){

        @Override
        public void onTick(long l) {
            // The remaining milliseconds are shown as whole seconds; for example, 59400 ms reads
            // as 59.
            mGetCode.setText("已发送 " + l/1000 + "秒");
        }

        @Override
        public void onFinish() {
            mGetCode.setEnabled(true);
            mGetCode.setText("获取验证码");
        }
    };
    /**
     * Declared after timer, but it is only touched from the timer callbacks, which run after init
     * has assigned it.
     */
    private Button mGetCode;

    private void register() {
        String phone = mPhoneEdit.getText().toString().trim();
        String code = mCodeEdit.getText().toString().trim();
        String ps = mPsEdit.getText().toString().trim();
        // isValidInput shows its own toast on failure, so no message is needed here.
        if (isValidInput(phone,ps)) {
            // The code is checked only after phone and password pass, so at most one toast appears
            // per tap.
            if("".equals(code)){
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            }else{
                // Both callbacks dismiss the dialog first, before any parsing of the result.
                mDialog.show();
                OkHttpUtils.post().url(Constant.register)
                        .addParams("phone", phone).addParams("code", code)
                        .addParams("password", ps).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        mDialog.dismiss();
                        JSONObject result = JSON.parseObject(s);
                        if (!result.getBoolean("success")) {
                            Toast.makeText(RegisterActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                        } else if (result.getBoolean("success")) {
                            Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                            // The registered user is taken from the response's obj field, so no
                            // separate login request is sent here.
                            UserInfo user = result.getObject("obj",UserInfo.class);
                            MyApp.getInstance().saveUserInfo(user);
                            finish();
                        }
                    }
                });
            }

        }
    }

    /**
     * Requests a verification code for the entered phone, as ForgetPsActivity does; blank and
     * malformed numbers are rejected with a toast before any network call.
     */
    private void getCode() {
        String phone = mPhoneEdit.getText().toString().trim();
        if (!StringUtils.isNotBlank(phone)) {
            Toast.makeText(this, "请先输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!RegValidateUtil.validatePhone(phone)) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            // The button is disabled and the countdown started before the request goes out, so
            // repeated taps cannot send several requests within the minute.
            mGetCode.setEnabled(false);
            timer.start();
            OkHttpUtils.post().url(Constant.getCode).addParams("phone", phone).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String s, int i) {
                    JSONObject result = JSON.parseObject(s);
                    // Only failures produce a message; on a successful send the countdown label is
                    // the only feedback.
                    if (!result.getBoolean("success")) {
                        Toast.makeText(RegisterActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Checks run in a fixed order: blank phone, then blank password, then phone format. Only the
     * first failure is shown as a toast, and the method returns true only when all three checks
     * pass.
     */
    private boolean isValidInput(String uphoneAndemail, String upwd) {
        boolean result = false;
        if (!StringUtils.isNotBlank(uphoneAndemail)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isNotBlank(upwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isNotBlank(uphoneAndemail)
                && !RegValidateUtil.validatePhone(uphoneAndemail)) {
            Toast.makeText(this, "电话号码不正确", Toast.LENGTH_SHORT).show();
        } else
            result = true;
        return result;
    }
}
