/*
 * Lets the logged-in user send a feedback text by POST, with the user id, the user's sysToken and
 * the trimmed content. The user is read once in onCreate and reused for every submit, and a blank
 * entry only produces a toast. A success response shows a toast and closes the screen. A failure
 * flag instead passes this activity and the user to MyApp's getCommonInterface.
 */
package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 问题反馈
 */
public class ProblemFeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mQf_edit;
	private TextView mQf_submit;
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window resizes when the soft keyboard opens, keeping the input area above the
		// keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_question);
		user = MyApp.getInstance().readLoginUser();
		init();
	}

	private void init() {
		ImageView question_back = (ImageView) findViewById(R.id.question_back);
		question_back.setOnClickListener(this);
		mQf_edit = (EditText) findViewById(R.id.qf_edit);
		mQf_submit = (TextView) findViewById(R.id.qf_submit);
		mQf_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_back:
			finish();
			break;
		case R.id.qf_submit:
			feedbackQs();
			break;
		default:
			break;
		}
	}

	private void feedbackQs() {
		// The keyboard is hidden before validation, so it closes even when the text turns out
		// blank.
		hideSoftInputView();
		String question = mQf_edit.getText().toString().trim();

		// Because the text is trimmed first, input made only of whitespace counts as blank.
		if (StringUtils.isBlank(question)) {
			Toast.makeText(this, "忘记填写反馈信息啦", Toast.LENGTH_SHORT).show();
		} else {
			OkHttpUtils.post().url(Constant.problemfeedback).addParams("userId", user.getId()+"").addParams("userToken", user.getUserToken().getSysToken())
						.addParams("content", question).build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int i) {
					// On a network error the screen stays open with the text kept, so the user can
					// submit again.
					Toast.makeText(ProblemFeedbackActivity.this, "反馈失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String s, int i) {
					JSONObject result = JSON.parseObject(s);
					// A failure response shows no toast here; the getCommonInterface call is its
					// only handling.
					if (!result.getBoolean("success")) {
						MyApp.getInstance().getCommonInterface(ProblemFeedbackActivity.this,user);
					}
					if (result.getBoolean("success")) {
						Toast.makeText(ProblemFeedbackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});
		}
	}
}
