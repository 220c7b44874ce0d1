/*
 * Resets a forgotten password in two server calls: getCode asks for a verification code for the
 * entered phone number, and findPs sends the phone, that code and the new password. Both read the
 * text fields bound in init and check the phone first. When the phone is blank or malformed they
 * show a toast and send nothing. The shared countdown timer locks the code button for sixty
 * seconds after each code request, and onDestroy cancels it. After a successful reset the screen
 * opens the login screen with the phone passed as the extra "phone" and closes itself.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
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
import com.welleno.chm_parent.util.RegValidateUtil;
import com.welleno.chm_parent.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ForgetPsActivity extends BaseActivity implements View.OnClickListener {

    private EditText mFp_phoneEdit;
    private EditText mFp_codeEdit;
    private EditText mFp_psEdit;
    private Button mFp_getCode;
    private Button mFindPS;
    /**
     * Runs for 60000 ms and ticks every 1000 ms, so the code button counts down about sixty
     * seconds. getCode disables the button before starting the timer, and only onFinish enables it
     * again, whatever the server answers.
     */
    private CountDownTimer timer = new CountDownTimer(60000,1000){
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the millisecond remainder: with 59400 ms left the label shows
            // 59 seconds.
            mFp_getCode.setText("已发送 "+millisUntilFinished/1000+"秒");
        }
        @Override
        public void onFinish() {
            mFp_getCode.setEnabled(true);
            mFp_getCode.setText("获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_ps);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks and onFinish, so the timer stops writing to the button once
        // the screen is destroyed.
        timer.cancel();
    }

    /**
     * Must run before any click, because onClick, findPs and getCode all read the views stored
     * here.
     */
    private void init() {
        ImageView findPS_back = (ImageView) findViewById(R.id.findPS_back);
        findPS_back.setOnClickListener(this);

        mFp_phoneEdit = (EditText) findViewById(R.id.fp_phoneEdit);
        mFp_codeEdit = (EditText) findViewById(R.id.fp_codeEdit);
        mFp_psEdit = (EditText) findViewById(R.id.fp_psEdit);

        mFp_getCode = (Button) findViewById(R.id.fp_getCode);
        mFindPS = (Button) findViewById(R.id.findPS);

        mFp_getCode.setOnClickListener(this);
        mFindPS.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.findPS_back:
                finish();
                break;
            case R.id.fp_getCode:
                getCode();
                break;
            case R.id.findPS:
                findPs();
                break;
        }
    }

    /**
     * The reset is sent only after three checks pass in order. The phone must pass isValidPhone,
     * then isNullInfo must return false for the new password and then for the code. All fields are
     * trimmed first, so input made only of spaces reaches the checks as an empty string.
     */
    private void findPs() {
        String phone = mFp_phoneEdit.getText().toString().trim();
        if(isValidPhone(phone)){
            final String ps = mFp_psEdit.getText().toString().trim();
            String code = mFp_codeEdit.getText().toString().trim();
            if(!isNullInfo(ps,"密码不能为空")){
               if(!isNullInfo(code,"验证码不能为空")) {
                   // Posts phone, code and newPassword as form parameters to Constant.refindPs.
                   // The reply must be JSON with a boolean success; when success is false, its
                   // info text is shown as a toast.
                   OkHttpUtils
                           .post()
                           .url(Constant.refindPs)
                           .addParams("phone",phone)
                           .addParams("code",code)
                           .addParams("newPassword",ps)
                           .build()
                           .execute(new StringCallback() {
                               @Override
                               public void onError(Call call, Exception e, int i) {
                                   Toast.makeText(ForgetPsActivity.this, "找回密码失败", Toast.LENGTH_SHORT).show();
                               }

                               @Override
                               public void onResponse(String s, int i) {
                                   JSONObject result = JSON.parseObject(s);
                                   if (!result.getBoolean("success")) {
                                       Toast.makeText(ForgetPsActivity.this,result.getString("info"), Toast.LENGTH_SHORT).show();
                                   } else {
                                       Toast.makeText(ForgetPsActivity.this, "找回密码成功", Toast.LENGTH_SHORT).show();
                                       // Calling finish after startActivity keeps this screen from
                                       // staying under the login screen.
                                       Intent intent = new Intent(ForgetPsActivity.this, LoginActivity.class);
                                       intent.putExtra("phone", phone);
                                       startActivity(intent);
                                       finish();
                                   }
                               }
                           });
               }
            }
        }
    }

    /**
     * Applies the same phone checks as isValidPhone, with its own toasts. It then disables the
     * button and starts the countdown before posting to Constant.getCode. A second tap therefore
     * cannot send another request while the first is pending or until the sixty seconds end.
     */
    private void getCode() {
        String phone = mFp_phoneEdit.getText().toString().trim();
        if (!StringUtils.isNotBlank(phone)) {
            Toast.makeText(this, "请先输入手机号", Toast.LENGTH_SHORT).show();
        }else if (StringUtils.isNotBlank(phone)) {
            if(!RegValidateUtil.validatePhone(phone)) {
                Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            }else {
                mFp_getCode.setEnabled(false);
                timer.start();
                OkHttpUtils
                        .post()
                        .url(Constant.getCode)
                        .addParams("phone",phone)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                Toast.makeText(ForgetPsActivity.this, "找回失败", Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onResponse(String s, int i) {
                                JSONObject result = JSON.parseObject(s);
                                // When success is false the server's info text is shown. On
                                // success nothing visible changes and the button stays in its
                                // countdown.
                                if (!result.getBoolean("success")) {
                                    Toast.makeText(ForgetPsActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                                }else {
                                    if (result.getBoolean("success")) {
                                        result.getString("code");
                                    }
                                }
                            }
                        });
            }
        }
    }

    private boolean isValidInput(String uphoneAndemail, String upwd) {
        boolean valid = false;
        if (!StringUtils.isNotBlank(uphoneAndemail)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if(!StringUtils.isNotBlank(upwd)){
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }else if (StringUtils.isNotBlank(uphoneAndemail)) {
            if (!RegValidateUtil.validatePhone(uphoneAndemail)) {
                Toast.makeText(this, "电话号码不正确", Toast.LENGTH_SHORT).show();
            }else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Returns true only for a non-blank phone that RegValidateUtil.validatePhone accepts. Each
     * failure shows its own toast and returns false, so callers only need to branch on the result.
     */
    protected boolean isValidPhone(String phone) {
        boolean valid = false;
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }else if (!RegValidateUtil.validatePhone(phone)) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        }else {
            valid = true;
        }
        return valid;
    }
}
