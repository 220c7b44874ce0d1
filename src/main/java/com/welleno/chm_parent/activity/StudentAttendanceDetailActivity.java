/*
 * Shows one attendance record passed in by the caller: the child's photo and name, the morning and
 * afternoon arrival and leave times, an icon per half-day, and four check-in photos. onCreate
 * reads the record from the intent and copies the photo paths into fields. It then formats today's
 * date and weekday before init fills the views from the record. onClick either closes the screen
 * or opens the tapped photo in ImagePagerActivity.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.StudentAttendanceRecode;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.util.StringUtils;
import com.welleno.chm_parent.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudentAttendanceDetailActivity extends BaseActivity implements View.OnClickListener{
	private String mWeek;
	private String mDate;
	private StudentAttendanceRecode recode;//考勤对象
	private String babyHeadportrait; //头像
	private String babyRealName;//名字
	
	/**
	 * The four photo paths are kept as fields so onClick can read them. init reads the same values
	 * straight from the record.
	 */
	private String reachSchoolPic;// 上午到校图片
	private String leaveSchoolPic;// 上午离校图片
	private String reachPic;// 下午到园图片
	private String leavePic;// 下午离园图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_check_detail_);
		// The caller must put the record under the "Attendance" extra, because every view on this
		// screen is filled from it.
		recode=(StudentAttendanceRecode) getIntent().getSerializableExtra("Attendance");
		babyHeadportrait=recode.getBabyHeadportrait();
		babyRealName=recode.getBabyRealName();
		reachSchoolPic=recode.getReachSchoolPic();
		leaveSchoolPic=recode.getLeaveSchoolPic();
		reachPic=recode.getReachPic();
		leavePic=recode.getLeavePic();
			
		// This must run before init, which copies mWeek and mDate into the header views.
		getcurrentDate();
		init();
	}
	private void init (){
		
		ImageView attendance_back=(ImageView) findViewById(R.id.attendance_back);
		attendance_back.setOnClickListener(this);
		TextView week=(TextView) findViewById(R.id.week);
		TextView datetv=(TextView) findViewById(R.id.date);
		week.setText(mWeek);
		datetv.setText(mDate);
		
		ImageView isReach_am=(ImageView) findViewById(R.id.isReach_am);
		ImageView isReach_pm=(ImageView) findViewById(R.id.isReach_pm);
		TextView reachtime_am=(TextView) findViewById(R.id.reachtime_am);/** 到校上午时间。*/ 
	    TextView leavetime_am=(TextView) findViewById(R.id.leavetime_am);/**离校上午时间。*/ 
		TextView reachtime_pm=(TextView) findViewById(R.id.reachtime_pm);/** 到园下午时间。*/
		TextView leavetime_pm=(TextView) findViewById(R.id.leavetime_pm);
		reachtime_am.setText(recode.getReachSchoolTime());
		leavetime_am.setText(recode.getLeaveSchoolTime());
		reachtime_pm.setText(recode.getReachTime());
		leavetime_pm.setText(recode.getLeaveTime());
		// Only the arrival times pick the icons. A non-blank morning arrival time gets the first
		// icon, and a blank or missing one gets the second. Leave times never change an icon.
		if (StringUtils.isNotBlank(recode.getReachSchoolTime())) {
			isReach_am.setImageResource(R.drawable.check_time_icon1_03);
		}else {
			isReach_am.setImageResource(R.drawable.check_time_icon2_06);
		}
		if (StringUtils.isNotBlank(recode.getReachTime())) {
			isReach_pm.setImageResource(R.drawable.check_time_icon1_03);
		}else {
			isReach_pm.setImageResource(R.drawable.check_time_icon2_06);
		}
		
		CircleImageView reachtime_am_pic=(CircleImageView) findViewById(R.id.reachtime_am_pic);
		CircleImageView leavetime_am_pic=(CircleImageView) findViewById(R.id.leavetime_am_pic);
		CircleImageView reachtime_pm_pic=(CircleImageView) findViewById(R.id.reachtime_pm_pic);
		CircleImageView leavetime_pm_pic=(CircleImageView) findViewById(R.id.leavetime_pm_pic);
		// Every photo view, including the head picture below, passes the same drawable resource to
		// initImage.
		ImageLoaderUtils.initImage(this,recode.getReachSchoolPic(),reachtime_am_pic,R.drawable.check_pz_icon2_03);
		ImageLoaderUtils.initImage(this,recode.getLeaveSchoolPic(),leavetime_am_pic,R.drawable.check_pz_icon2_03);
		ImageLoaderUtils.initImage(this,recode.getReachPic(),reachtime_pm_pic,R.drawable.check_pz_icon2_03);
		ImageLoaderUtils.initImage(this,recode.getLeavePic(),leavetime_pm_pic,R.drawable.check_pz_icon2_03);
		
		CircleImageView babyhead=(CircleImageView) findViewById(R.id.attendance_detail_babyhead);//宝宝头像
		TextView babyname=(TextView) findViewById(R.id.attendance_detail_babyname);
		ImageLoaderUtils.initImage(this,babyHeadportrait,babyhead,R.drawable.check_pz_icon2_03);
		babyname.setText(babyRealName);
		
		
		// The four photo views and the back button all send clicks to onClick, which tells them
		// apart by view id.
		reachtime_am_pic.setOnClickListener(this);
		leavetime_am_pic.setOnClickListener(this);
		reachtime_pm_pic.setOnClickListener(this);
		leavetime_pm_pic.setOnClickListener(this);
	}
	
	/**
	 * Uses the device's current date in the default locale, not the record's date. The date uses
	 * the pattern year年month月day日, and EEEE gives the full weekday name.
	 */
	private void getcurrentDate() {
		SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy年MM月dd日");
		mDate = sdfdate.format(new Date());// 获取到当前日期
		SimpleDateFormat sdfweek = new SimpleDateFormat("EEEE");
		mWeek = sdfweek.format(new Date());// 获取到当前星期
	}
	@Override
	public void onClick(View v) {
		// One intent is built for every click, but only the photo cases use it.
		Intent intent = new Intent(StudentAttendanceDetailActivity.this, ImagePagerActivity.class);
		switch (v.getId()) {
		
		case R.id.attendance_back:
			finish();
			break;
		case R.id.reachtime_am_pic:
			ArrayList<String> url = new ArrayList<String>();
			// The viewer opens only when the path does not contain the text "null". It gets a
			// one-item list under "image_urls" and starts at index 0 under "image_index".
			// Otherwise the tap does nothing.
			if (!reachSchoolPic.contains("null")) {
				url.add(reachSchoolPic);
				intent.putExtra("image_urls", url);
				intent.putExtra("image_index", 0);
				startActivity(intent);
			}
			break;
		case R.id.leavetime_am_pic:
			ArrayList<String> url1 = new ArrayList<String>();
			if (!leaveSchoolPic.contains("null")) {
				url1.add(leaveSchoolPic);
				intent.putExtra("image_urls", url1);
				intent.putExtra("image_index", 0);
				startActivity(intent);
			}
			break;
		case R.id.reachtime_pm_pic:
			ArrayList<String> url2 = new ArrayList<String>();
			if (!reachPic.contains("null")) {
				url2.add(reachPic);
				intent.putExtra("image_urls", url2);
				intent.putExtra("image_index", 0);
				startActivity(intent);
			}
			break;
		case R.id.leavetime_pm_pic:
			ArrayList<String> url3 = new ArrayList<String>();
			if (!leavePic.contains("null")) {
				url3.add(leavePic);
				intent.putExtra("image_urls", url3);
				intent.putExtra("image_index", 0);
				startActivity(intent);
			}
			break;
			
		}
	}

}
