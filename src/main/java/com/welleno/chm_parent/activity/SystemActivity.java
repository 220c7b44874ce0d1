/*
 * Lists system messages (request type 2) for the logged-in user in a pull-to-refresh list that
 * pages through the server's results. onResume and pull-down set startIndex to 0, and pull-up
 * advances it while more data is expected. getDataFromServer posts the user id, offset and page
 * size. Its callback either replaces or extends the shared list, updates isRequestData, and then
 * calls changeData. changeData hands the list to the adapter and stops the refresh indicator.
 */
package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.adapter.SystemMessageAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.Message;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SystemActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView system_lv; // 系统消息
	
	private ImageView empty_iv; // 空布局
	private TextView empty_tv; // 空布局
	
	/**
	 * Cleared when a response is empty or shorter than a full page. Set again when a full page
	 * arrives. Pull-up only requests more while this is true.
	 */
	private boolean isRequestData = true; // 是否可以请求数据
	private int startIndex = 0; // 开始查询位置
	private int pageSize = Constant.COMMON_PAGESIZE; // 需要查询的数据量
	
	private SystemMessageAdapter mAdapter;
	
	/**
	 * Pages collect here. The list is emptied whenever a response arrives while startIndex is 0.
	 */
	private List<Message> list = new ArrayList<Message>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system);
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The user is read again on every resume, and the list reloads from the first page.
		user=MyApp.getInstance().readLoginUser();
		startIndex = 0;
		getDataFromServer();
	}
	private void init (){
		empty_iv=(ImageView) findViewById(R.id.empty_iv);
		empty_tv=(TextView) findViewById(R.id.empty_tv);
		
		ImageView system_back=(ImageView) findViewById(R.id.system_back);
		system_back.setOnClickListener(this);
		system_lv=(PullToRefreshListView) findViewById(R.id.system_lv);
		system_lv.setMode(PullToRefreshBase.Mode.BOTH);//上拉下拉都生效
		mAdapter=new SystemMessageAdapter(SystemActivity.this);
		system_lv.setAdapter(mAdapter);
		
		system_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the offset makes the coming response clear the list instead of
				// appending to it.
				startIndex = 0;
				mAdapter.notifyDataSetChanged();
				system_lv.setRefreshing(true);
				getDataFromServer();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isRequestData) {
					// The step is one less than the page size because the last row of each full
					// page is dropped and fetched again as the first row of the next page. With a
					// page size of 10, offset 0 returns 10 rows and 9 are shown. The next request
					// then starts at offset 9.
					startIndex += Constant.COMMON_PAGESIZE - 1;
					mAdapter.notifyDataSetChanged();
					system_lv.setRefreshing(true);
					getDataFromServer();
				} else {
					Toast.makeText(SystemActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
					// When nothing more is expected, the refresh indicator is stopped 1000 ms
					// later, on a handler created here.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							system_lv.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});
	}
	
	private void getDataFromServer() {
		OkHttpUtils
				.post()
				.url(Constant.messagedetail)
				.addParams("userId", user.getId() + "")
				.addParams("startIndex", startIndex + "")
				.addParams("pageSize", pageSize + "")//需要查询的数据量
				.addParams("type", 2 + "")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						Toast.makeText(SystemActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
						// On failure the list is left as it was, and only the refresh indicator is
						// stopped.
						system_lv.onRefreshComplete();
					}

					@Override
					public void onResponse(String s, int arg1) {
						Log.e("onResponse", "s====" + s);
						JSONObject result = JSON.parseObject(s);
						if (!result.getBoolean("success")) {
							Toast.makeText(SystemActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
							system_lv.onRefreshComplete();
						} else {
							empty_iv.setVisibility(View.GONE);
							empty_tv.setVisibility(View.GONE);
							List<Message> oLists = JSONArray.parseArray(result.getString("list"), Message.class);
							// startIndex is read when the response arrives, so a reset made while
							// a request was in flight decides whether this response clears the
							// list.
							if (startIndex == 0) {//数据在从0开始加载。
								list.clear();
							}
							if (oLists == null || oLists.size() == 0) {
								if (startIndex == 0) {
									empty_iv.setVisibility(View.VISIBLE);
									empty_tv.setVisibility(View.VISIBLE);
								} else {
									Toast.makeText(SystemActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
								}
								// An empty page, first or later, stops further pull-up requests.
								isRequestData = false;
							} else {
								if (oLists.size() < Constant.COMMON_PAGESIZE) {// 不可以请求数据
									list.addAll(oLists);
									isRequestData = false;
								} else {// 可以请求数据
									// A full page means more may follow. The last item is held
									// back so the next page, which starts one row earlier, brings
									// it back.
									oLists.remove(oLists.size() - 1);
									list.addAll(oLists);
									isRequestData = true;
								}
							}
							changeData();
						}
					}
				});
	}

	private void changeData() {
		mAdapter.setData(list);
		system_lv.onRefreshComplete();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.system_back:
				finish();
				break;
		}
	}
	
	
}
