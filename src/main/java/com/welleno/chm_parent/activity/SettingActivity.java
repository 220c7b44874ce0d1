/*
 * Acts as a settings hub: it shows the current baby's head portrait and routes taps to the
 * personal info, password reset, feedback, about and baby screens. The login user is reloaded from
 * MyApp on each resume, and the portrait is redrawn from it. Logging out posts the user id and
 * token to Constant.louout. On success it clears the stored login, opens LoginActivity with the
 * phone number, finishes itself and broadcasts a "FINISH" intent for other listening screens.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private UserInfo user;
	private ImageView default_baby_head;
	private String headPortrait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
		// At this point user has not been read yet, so the null guard skips drawing; the portrait
		// actually appears through the call in onResume.
		readBabyInfo();
	}

	@Override
	public void onResume() {

		/* 重新加载login数据 */
		super.onResume();
		user = MyApp.getInstance().readLoginUser();
		readBabyInfo();
	}

	/**
	 * 显示当前宝宝头像
	 */
	private void readBabyInfo() {
		// Both the user and the current baby may be absent; in either case the view keeps whatever
		// image the layout gives it.
		if (user != null && user.getCurrentBaby() != null) {
			headPortrait = user.getCurrentBaby().getHeadPortrait();
			// logo_03 is the fallback drawable handed to the loader together with the portrait
			// address.
			ImageLoaderUtils.initImage(this, headPortrait, default_baby_head,
					R.drawable.logo_03);
		}
	}

	private void init() {
		ImageView setting_back = (ImageView) findViewById(R.id.setting_back);
		setting_back.setOnClickListener(this);
		LinearLayout resetPs = (LinearLayout) findViewById(R.id.resetPs);
		resetPs.setOnClickListener(this);
		LinearLayout personal = (LinearLayout) findViewById(R.id.personal);
		personal.setOnClickListener(this);
		LinearLayout question = (LinearLayout) findViewById(R.id.question);
		question.setOnClickListener(this);
		LinearLayout aboutus = (LinearLayout) findViewById(R.id.aboutus);
		aboutus.setOnClickListener(this);
		LinearLayout mybaby = (LinearLayout) findViewById(R.id.mybaby);
		mybaby.setOnClickListener(this);
		Button logout = (Button) findViewById(R.id.logout);
		logout.setOnClickListener(this);
		// Looked up here because readBabyInfo writes into it on every resume.
		default_baby_head = (ImageView) findViewById(R.id.default_baby_head);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.personal:
			startActivity(new Intent(this, PersonalInfoActivity.class));
			break;
		case R.id.resetPs:
			startActivity(new Intent(this, ResetPsActivity.class));
			break;
		case R.id.question:
			startActivity(new Intent(this, ProblemFeedbackActivity.class));
			break;
		case R.id.aboutus:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.mybaby:
			startActivity(new Intent(this, MyBabyActivity.class));
			break;
		case R.id.logout:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * Relies on the user loaded in onResume, whose id and token identify the session to end.
	 */
	private void logout() {
		OkHttpUtils.post()
				.url(Constant.louout)
				.addParams("userId", "" + user.getId())
				.addParams("userToken", user.getUserToken().getSysToken())
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int i) {
						Toast.makeText(SettingActivity.this, "退出失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int i) {
						JSONObject jsonObject = JSON.parseObject(response);
						boolean flag = jsonObject.getBoolean("success");
						// A rejected logout leaves the stored login in place and hands the
						// activity and user to the app's shared handler.
						if (!flag) {
							MyApp.getInstance().getCommonInterface(
									SettingActivity.this, user);
						} else if (flag) {
							Toast.makeText(SettingActivity.this, "退出成功",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(SettingActivity.this,
									LoginActivity.class);
							// The phone is taken from the in-memory user object, which stays
							// readable after the saved copy is cleared below.
							intent.putExtra("phone", user.getPhone());
							// Clears both the login state and the saved user record before the
							// login screen starts.
							MyApp.getInstance().logout(null);
							MyApp.getInstance().saveUserInfo(null); // 清除保存的用户信息
							startActivity(intent);
							finish();
							// Sent after this activity finishes; receivers registered for the
							// "FINISH" action get isFinish set to true.
							Intent intent2 = new Intent("FINISH");
							intent2.putExtra("isFinish", true);
							sendBroadcast(intent2);
						}
					}
				});

	}
}
