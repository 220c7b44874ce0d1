/*
 * Shows a paged, pull-to-refresh list of praise records for the logged-in user, fetched by a POST
 * with userId, startIndex and pageSize. onResume and pull-down reset startIndex to 0 and reload,
 * while pull-up advances startIndex and appends for as long as isRequestData says more pages
 * exist. Each response fills the shared list field, which changeData hands to the adapter. The
 * item click handler reads from that same list to open the discussion behind a tapped entry.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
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
import com.welleno.chm_parent.adapter.DianZanAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.PraiseList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PraiseActivity extends BaseActivity implements
		View.OnClickListener {

	private Handler mHandler = new Handler();
	private PullToRefreshListView dianzan_lv;
	private DianZanAdapter mAdapter;
	private List<PraiseList> list = new ArrayList<PraiseList>();
	/**
	 * Cleared when a page comes back empty or short; after that, pull-ups only show a toast and
	 * end the refresh without sending a request.
	 */
	private boolean isRequestData = true;// 是否请求数据
	/**
	 * Offset of the next page sent to the server; 0 means the response replaces the list instead
	 * of being appended to it.
	 */
	private int startIndex = 0;
	private int pageSize = Constant.COMMON_PAGESIZE;// 每次刷新多少数据
	// 列表为空时的提示
	private ImageView empty_iv;
	private TextView empty_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dian_zan);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		empty_iv.setVisibility(View.GONE);
		empty_tv.setVisibility(View.GONE);
		// Reloading from offset 0 on every resume means the list is rebuilt whenever the user
		// comes back from another screen.
		startIndex = 0;
		getDataFromserver();
	}

	// 获取数据
	private void getDataFromserver() {
		OkHttpUtils.post().url(Constant.praisereceived)
				.addParams("userId", MyApp.getInstance().readLoginUser().getId() + "")
				.addParams("startIndex", startIndex + "")
				.addParams("pageSize", pageSize + "")
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int i) {
						Toast.makeText(PraiseActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
						// Ends the refresh indicator so the list can be pulled again after a
						// failed request.
						dianzan_lv.onRefreshComplete();
					}

					@Override
					public void onResponse(String s, int i) {
						JSONObject result = JSON.parseObject(s);
						if (result.getBoolean("success")) {
							empty_iv.setVisibility(View.GONE);
							empty_tv.setVisibility(View.GONE);
							List<PraiseList> oLists = JSONArray.parseArray(result.getString("list"), PraiseList.class);
							// Clearing happens only once the response has arrived, so old rows
							// stay visible while a reload is in flight.
							if (startIndex == 0)
								list.clear();
							if (oLists == null || oLists.size() == 0) {
								if (startIndex == 0) {
									empty_iv.setVisibility(View.VISIBLE);
									empty_tv.setVisibility(View.VISIBLE);
								} else
									Toast.makeText(PraiseActivity.this,
											"木有数据了~", Toast.LENGTH_SHORT).show();
								isRequestData = false;
							} else {
								// A full page is taken as a sign that more data exists. Its last
								// item is dropped and the next offset moves pageSize - 1 ahead, so
								// that item arrives first on the next page. For example, with a
								// page size of 10, offset 0 returns 10 rows, 9 are shown, and the
								// next request starts at 9.
								if (oLists.size() < Constant.COMMON_PAGESIZE) {
									list.addAll(oLists);
									isRequestData = false;
								} else {
									oLists.remove(oLists.size() - 1);
									list.addAll(oLists);
									isRequestData = true;
								}
							}
							changeData();
						} else {
							// On a failure flag the server's info text is shown and the current
							// list is left unchanged.
							Toast.makeText(PraiseActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
							dianzan_lv.onRefreshComplete();
						}
					}
				});
	}

	// 改变数据
	private void changeData() {
		mAdapter.setData(list);
		dianzan_lv.onRefreshComplete();
	}

	private void init() {
		empty_iv = (ImageView) findViewById(R.id.empty_iv);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		ImageView dianzan_back = (ImageView) findViewById(R.id.dianzan_back);
		dianzan_back.setOnClickListener(this);
		dianzan_lv = (PullToRefreshListView) findViewById(R.id.dianzan_lv);
		dianzan_lv.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new DianZanAdapter(this);
		dianzan_lv.setAdapter(mAdapter);

		onclick();
		onrefresh();
	}

	// 点击事件
	@SuppressWarnings("deprecation")
	private void onclick() {
		dianzan_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The list view's positions run one ahead of the list field, so position 1 maps to
				// the first praise record.
				PraiseList praiseList = list.get(position - 1);
				int discussionId = praiseList.getDiscussionId();
				Intent intent = new Intent(
						PraiseActivity.this,
						DiscussionDetailActivity.class);
				intent.putExtra("id", discussionId);
				startActivity(intent);
			}
		});
	}

	// 下拉刷新上拉加载
	private void onrefresh() {
		dianzan_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						startIndex = 0;
						mAdapter.notifyDataSetChanged();
						dianzan_lv.setRefreshing(true);
						getDataFromserver();
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (isRequestData) {
							// Skips past the rows already shown, matching the dropped last item in
							// the response handler.
							startIndex = startIndex + pageSize - 1;
							mAdapter.notifyDataSetChanged();
							dianzan_lv.setRefreshing(true);
							getDataFromserver();
						} else {
							Toast.makeText(PraiseActivity.this,
									"木有数据了~", Toast.LENGTH_SHORT).show();
							// When nothing is left to load, the refresh is ended about one second
							// later rather than at once.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dianzan_lv.onRefreshComplete();
								}
							}, 1000);
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dianzan_back:
			finish();
			break;

		default:
			break;
		}
	}

}
