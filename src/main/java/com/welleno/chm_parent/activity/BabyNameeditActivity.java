/*
 * Lets the user edit a child's name, prefilled from the 'realname' extra, and returns it to the
 * caller. Confirming sends the trimmed text back under 'babyrealname' with result code 2, which
 * BabyInfoActivity checks for. The back button finishes the screen with no result.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_parent.R;

public class BabyNameeditActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditbabaname_et;
	private String mRealname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_nameedit);
		mRealname = getIntent().getStringExtra("realname");
		init();
	}

	private void init() {
		ImageView editbaba_realname_back = (ImageView) findViewById(R.id.editbaba_realname_back);
		editbaba_realname_back.setOnClickListener(this);
		TextView editbabaname_completed = (TextView) findViewById(R.id.editbabaname_completed);
		editbabaname_completed.setOnClickListener(this);
		mEditbabaname_et = (EditText) findViewById(R.id.editbabaname_et);
		mEditbabaname_et.setText(mRealname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editbaba_realname_back:
			finish();
			break;
		case R.id.editbabaname_completed:
			completed();
			break;
		}

	}

	private void completed() {
		// The text is trimmed but not checked, so blank input comes back as an empty string.
		String realname = mEditbabaname_et.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("babyrealname", realname);
		setResult(2, intent);
		finish();
	}

}
