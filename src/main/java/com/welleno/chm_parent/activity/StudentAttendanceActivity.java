/*
 * Lists attendance records in a grid, one cell per child with arrival and departure times and a
 * head portrait. onResume reloads the login user and posts its id and token to
 * Constant.studentattendance2. On success the "list" array replaces the record list, and the inner
 * Adapter redraws from it. The current baby's cell is highlighted, and tapping any cell passes
 * that record to StudentAttendanceDetailActivity under "Attendance".
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.StudentAttendanceRecode;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class StudentAttendanceActivity extends BaseActivity implements View.OnClickListener {

	private GridView mGridview;
	/**
	 * Replaced wholesale on each successful load rather than refilled; the adapter and the click
	 * listener both read this field, so they see the latest list.
	 */
	private List<StudentAttendanceRecode> list = new ArrayList<StudentAttendanceRecode>();
	private UserInfo user;
	private Adapter mAdapter;
	private TextView mAttendance_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xue_shengkaoqin);
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
		user = MyApp.getInstance().readLoginUser();
		// Runs on every resume, so coming back from the detail screen fetches the records again.
		getDateFromServer();
	}

	private void getDateFromServer() {
		OkHttpUtils.post()
				.url(Constant.studentattendance2)
				.addParams("userId", user.getId() + "")
				.addParams("userToken", user.getUserToken().getSysToken())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						Toast.makeText(StudentAttendanceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int i) {
						Log.e("onResponse", "s=====" + response);
						JSONObject jsonObject = JSON.parseObject(response);
						boolean flag = jsonObject.getBoolean("success");
						if (!flag) {
							// On rejection the list is left as it was, and the shared handler in
							// MyApp receives the activity and user.
							MyApp.getInstance().getCommonInterface(StudentAttendanceActivity.this, user);
						} else if (flag) {
							list = JSONArray.parseArray(jsonObject.getString("list"), StudentAttendanceRecode.class);
							// Needed because the adapter holds no copy of its own; it reads the
							// list field, which was just reassigned.
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void init() {
		// 获取今天日期
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String date = format.format(new Date());
		mAttendance_date = (TextView) findViewById(R.id.attendance_date);
		mAttendance_date.setText(date);

		ImageView xskao_back = (ImageView) findViewById(R.id.xskao_back);
		xskao_back.setOnClickListener(this);
		mGridview = (GridView) findViewById(R.id.xskaoqin_gv);
		mAdapter = new Adapter();
		mGridview.setAdapter(mAdapter);
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight into list, since the adapter's getItem returns null and
				// getItemId returns 0.
				StudentAttendanceRecode recode = list.get(position);
				Intent intent = new Intent(StudentAttendanceActivity.this, StudentAttendanceDetailActivity.class);
				intent.putExtra("Attendance", recode);
				startActivity(intent);
			}
		});
	}

	class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list yields zero cells instead of failing.
			if (list != null) {
				return list.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StudentAttendanceRecode record = list.get(position);
			// A fresh view is inflated for every cell and convertView is ignored, so each cell
			// starts from the layout defaults.
			View inflate = getLayoutInflater().inflate(R.layout.xs_kaoqin_gv_item,
					null);
			LinearLayout xs_ll_01 = (LinearLayout) inflate.findViewById(R.id.xs_ll_01);
			LinearLayout xs_ll_02 = (LinearLayout) inflate.findViewById(R.id.xs_ll_02);
			LinearLayout xs_ll_03 = (LinearLayout) inflate.findViewById(R.id.xs_ll_03);
			ImageView xs_iv_01 = (ImageView) inflate.findViewById(R.id.xs_iv_01);
			ImageView xs_iv_02 = (ImageView) inflate.findViewById(R.id.xs_iv_02);
			ImageView baby_attendance_head = (ImageView) inflate.findViewById(R.id.baby_attendance_head);
			TextView xs_tv_01 = (TextView) inflate.findViewById(R.id.xs_tv_01);
			TextView xs_tv_02 = (TextView) inflate.findViewById(R.id.xs_tv_02);
			// A blank time leaves the layout's default text in place.
			if (StringUtils.isNotBlank(record.getReachSchoolTime())) {
				xs_tv_01.setText(record.getReachSchoolTime());
			}
			if (StringUtils.isNotBlank(record.getLeaveTime())) {
				xs_tv_02.setText(record.getLeaveTime());
			}
			String url = record.getBabyHeadportrait();
			ImageLoaderUtils.initImage(StudentAttendanceActivity.this, url, baby_attendance_head,
					R.drawable.logo_03);
			Integer babyId = record.getBabyId();
			// Only the record whose baby id equals the user's current baby gets the blue
			// background, white text and alternate icons; other cells need no reset because their
			// views are newly inflated.
			if (user.getCurrentBabyId().equals(babyId)) {
				xs_ll_01.setBackgroundColor(Color.parseColor("#12bcf0"));
				xs_ll_02.setBackgroundColor(Color.parseColor("#12bcf0"));
				xs_ll_03.setBackgroundColor(Color.parseColor("#12bcf0"));
				xs_iv_01.setImageResource(R.drawable.check_goschoool_icon2_03);
				xs_iv_02.setImageResource(R.drawable.check_outschoool_icon2_07);
				xs_tv_01.setTextColor(Color.WHITE);
				xs_tv_02.setTextColor(Color.WHITE);
			}
			return inflate;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow just closes the screen.
		case R.id.xskao_back:
			finish();
			break;

		default:
			break;
		}
	}

}
