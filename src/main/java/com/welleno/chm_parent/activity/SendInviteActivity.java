/*
 * Sends an invitation to a phone number on behalf of the logged-in user for the current baby. The
 * relationship id arrives as the "id" extra in onCreate, while the user is re-read from MyApp in
 * onResume, so sendInvite uses the latest saved login. The typed number is checked for blank and
 * for format before the request is posted to Constant.sendInvitation. Success opens InviteActivity
 * and closes this screen; a rejection shows the server's "info" text.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SendInviteActivity extends BaseActivity implements View.OnClickListener {

	private EditText mPhone;
	private UserInfo user;
	private int relationshipid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resizing the window for the soft keyboard keeps the phone field and send button visible
		// while typing.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_send_invite2);
		init();
		Intent intent = getIntent();
		 // Defaults to 0 when the caller passes no "id" extra, and that 0 is then sent as
		 // relationShipId.
		 relationshipid = intent.getIntExtra("id", 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume rather than once, so changes to the stored login made by other
		// screens are picked up.
		user = MyApp.getInstance().readLoginUser();
	}

	private void init() {
		ImageView sendinvite_back = (ImageView) findViewById(R.id.sendinvite_back);
		sendinvite_back.setOnClickListener(this);
		mPhone = (EditText) findViewById(R.id.phone_cleanedet);
		Button sendInvite = (Button) findViewById(R.id.sendInvite);
		sendInvite.setOnClickListener(this);
	}

	/**
	 * 按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendinvite_back:
			finish();
			break;
		case R.id.sendInvite:
			sendInvite();
			break;
		default:
			break;
		}
	}

	/**
	 * 向服务器发送邀请
	 */
	private void sendInvite() {
		String phone = mPhone.getText().toString().trim();
		int babyId = user.getCurrentBaby().getId();
		// Checks run in order: empty input first, then the format rule from RegValidateUtil; only
		// a number that passes both reaches the network.
		if (!StringUtils.isNotBlank(phone)) {
			Toast.makeText(SendInviteActivity.this, "请先输入被邀请人的手机号", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isNotBlank(phone) && !RegValidateUtil.validatePhone(phone)) {
			Toast.makeText(SendInviteActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT)
					.show();
		} else {
			OkHttpUtils.post()
					.url(Constant.sendInvitation)
					.addParams("userId", user.getId() + "")
					.addParams("phone", phone)
					.addParams("relationShipId", relationshipid + "")
					.addParams("userToken", user.getUserToken().getSysToken())
					.addParams("babyId", babyId + "")
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int i) {
							Toast.makeText(SendInviteActivity.this,
									e.getMessage(), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response, int i) {
							JSONObject jsonObject = JSON.parseObject(response);
							boolean success = jsonObject.getBoolean("success");
							if (!success) {
								// On rejection the activity and user go to the app's shared
								// handler before the server's "info" message is shown.
								MyApp.getInstance().getCommonInterface(
										SendInviteActivity.this, user);
								Toast.makeText(SendInviteActivity.this,
										jsonObject.getString("info"),
										Toast.LENGTH_SHORT).show();
							} else if (success) {
								Toast.makeText(SendInviteActivity.this,
										"您已成功发出邀请", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(
										SendInviteActivity.this,
										InviteActivity.class);
								// The invite screen is started before this one finishes, so the
								// user lands there rather than on the previous screen.
								startActivity(intent);
								finish();
							}
						}
					});
		}
	}
}
