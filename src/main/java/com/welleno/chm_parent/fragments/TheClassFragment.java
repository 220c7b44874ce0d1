/*
 * Shows the class discussion feed for the logged-in user's current child as a paged
 * pull-to-refresh list. Page one loads on resume or when the fragment becomes visible, once its
 * view exists. Replies fill list, which changeData pushes to the adapter. Messages on handler
 * praise a post or clear its comment count, and an "updateShare" broadcast adds a new post at the
 * top.
 */
package com.welleno.chm_parent.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welleno.chm_parent.activity.DiscussionDetailActivity;
import com.welleno.chm_parent.adapter.SameClass_Adapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.Discussion_List;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.ContinuosClick;
import com.welleno.chm_parent.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 同班圈
 * 
 * 
 */
public class TheClassFragment extends BaseFragment {

	/**
	 * Codes read by handler: MSG_PRAISE carries the post in obj and its row in arg1, MSG_DELETE
	 * the post in obj.
	 */
	public static final int MSG_PRAISE = 1;
	public static final int MSG_DELETE = 2;

	private SimpleDateFormat df;
	private View mInflate;
	private ImageView empty_iv;
	private TextView empty_tv;
	private PullToRefreshListView mListView;
	private SameClass_Adapter mAdapter;
	/**
	 * Offset of the requested page; 0 means a fresh load that clears list first.
	 */
	private int startIndex = 0;
	/**
	 * Turns false after a short or empty page; pull-up then only shows a toast.
	 */
	private boolean isRequestData = true;
	private UserInfo user;
	private List<Discussion_List> list = new ArrayList<Discussion_List>();
	private CustomProgressDialog mDialog;
	private int pageSize = Constant.COMMON_PAGESIZE;
	private Handler mHandler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflate = inflater.inflate(R.layout.fragment_tlq_vp_02_, container, false);
		// Set before init() so getdata knows the views exist; setUserVisibleHint can run before
		// onCreateView and must not request then.
		init = true;
		init();
		IntentFilter filter = null;
		filter = new IntentFilter();
		filter.addAction("updateShare");
		// On Android 13 and later the registration takes an export flag; RECEIVER_NOT_EXPORTED
		// accepts only this app's broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceiver, filter);
		}
		return mInflate;
	}
	@Override
	public void onResume() {
		super.onResume();
		empty_iv.setVisibility(View.GONE);
		empty_tv.setVisibility(View.GONE);
		// Read before loading, because the request takes id, token, school and class from this
		// user.
		user = MyApp.getInstance().readLoginUser();
		if (getUserVisibleHint()) {
			getdata();
		}
	}
	private void getdata() {
		if (init) {
			startIndex = 0;
			getDataFromServer();
		}
	}
	/**
	 * 页面对用户可见时加载数据
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			getdata();
		}
	}
	private boolean init;
	private void getDataFromServer() {
			OkHttpUtils.post().url(Constant.discussionlist).addParams("userId", "" + user.getId())
					.addParams("userToken", user.getUserToken().getSysToken())
					.addParams("schoolId", "" + user.getSchoolId())
					.addParams("classId", "" + user.getCurrentBaby().getClassId())
					.addParams("startIndex", "" + startIndex).addParams("pageSize", "" + pageSize).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							// A failed pull-up steps back, so the next pull-up asks for the same
							// page again.
							if (startIndex > 0) {
								startIndex = startIndex - (Constant.COMMON_PAGESIZE - 1);
							}
							mListView.onRefreshComplete();
							mDialog.dismiss();
							Toast.makeText(getActivity(), arg1.getMessage(), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String arg0, int arg1) {
							mDialog.dismiss();
							Log.e("::::", "sss====" + arg0);
							JSONObject result = JSON.parseObject(arg0);
							// This branch never reaches changeData, so the indicator is closed
							// here before MyApp's getCommonInterface is called.
							if (!result.getBoolean("success")) {
								mListView.onRefreshComplete();
								MyApp.getInstance().getCommonInterface(getActivity(), user);
							} else {
								empty_iv.setVisibility(View.GONE);
								empty_tv.setVisibility(View.GONE);
								List<Discussion_List> oLists = JSONArray.parseArray(result.getString("list"),
										Discussion_List.class);
								if (startIndex == 0)
									list.clear();
								// An empty first page shows the empty-state views, while a later
								// one only toasts; either way pull-up stops requesting.
								if (oLists == null || oLists.size() == 0) {
									if (startIndex == 0) {
										empty_iv.setVisibility(View.VISIBLE);
										empty_tv.setVisibility(View.VISIBLE);
									} else {
										Toast.makeText(getActivity(), "木有数据了~", Toast.LENGTH_SHORT).show();
									}
									isRequestData = false;
								} else {
									// Example with COMMON_PAGESIZE 10: a full reply drops its
									// tenth row and keeps 9, and the next pull-up sets startIndex
									// to 9, so that row leads the next page. A reply of 7 rows is
									// the last page.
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
							}
						}
					});
	}

	private void changeData() {
		mAdapter.setData(list, user);
		mListView.onRefreshComplete();
	}

	private void init() {
		mDialog = new CustomProgressDialog(getActivity(), "努力加载中", R.anim.frame3);
		empty_iv = (ImageView) mInflate.findViewById(R.id.empty_iv);
		empty_tv = (TextView) mInflate.findViewById(R.id.empty_tv);
		mListView = (PullToRefreshListView) mInflate.findViewById(R.id.class_lv);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// handler is the channel for the praise and delete messages handled below.
		mAdapter = new SameClass_Adapter(getActivity(), handler, list, getVmWidth(), getVmHeight());
		mListView.setAdapter(mAdapter);
		onclick();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新后要注意清空之前集合的数据，重新加载数据
				startIndex = 0;
				mAdapter.notifyDataSetChanged();
				mListView.setRefreshing(true);
				getDataFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isRequestData) {
					// Advances one less than the page size, because each full page drops its last
					// row, which must be fetched again.
					startIndex = startIndex + Constant.COMMON_PAGESIZE - 1;
					mAdapter.notifyDataSetChanged();
					mListView.setRefreshing(true);
					getDataFromServer();
				} else {
					Toast.makeText(getActivity(), "木有数据了~", Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});
	}

	/** 点击effect */
	private void onclick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Skips the pull-to-refresh header at position 0.
				Discussion_List D_list = list.get(position - 1);
				int discussionid = D_list.getId();
				// 跳转到详情界面
				Intent intent = new Intent(getActivity(), DiscussionDetailActivity.class);
				intent.putExtra("id", discussionid);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PRAISE:// 点赞
				Discussion_List shareMsg = (Discussion_List) msg.obj;
				if (!ContinuosClick.isFastDoubleClickTwo()) {// 防止快速双击
					goPraise(shareMsg, msg.arg1);
				}
				break;
			case MSG_DELETE:// 删除
				Discussion_List AllComment = (Discussion_List) msg.obj;
				// Zeroes the post's comment count locally and redraws, without any request.
				deleteAllComment(AllComment, msg.arg2);
				break;
			}
		}
	};

	private void deleteAllComment(Discussion_List m_list, int position) {
		m_list.setCommentCount(0);
		changeData();
	}

	/**
	 * The post id sent comes from list at position, while the changes go to m_list. An obj in the
	 * reply counts as a new praise (+1, hasPraise true), and none counts as a withdrawn one (-1,
	 * false).
	 */
	private void goPraise(Discussion_List m_list, final int position) {
			OkHttpUtils.post().url(Constant.onpraise).addParams("userId", "" + user.getId())
					.addParams("userToken", user.getUserToken().getSysToken())
					.addParams("discussionId", "" + list.get(position).getId()).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							Toast.makeText(getActivity(), arg1.getMessage(), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String arg0, int arg1) {
							JSONObject result = JSONObject.parseObject(arg0);
							if (!result.getBoolean("success")) {
								MyApp.getInstance().getCommonInterface(getActivity(), user);
							} else {
								Discussion_List DiscussionList = result.getObject("obj", Discussion_List.class);
								if (DiscussionList != null) {
									m_list.setHasPraise(true);
									m_list.setPraiseCount(m_list.getPraiseCount() + 1);
								} else {
									m_list.setHasPraise(false);
									m_list.setPraiseCount(m_list.getPraiseCount() - 1);
								}
								changeData();
							}
						}
					});
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("updateShare".equals(intent.getAction())) {
				// The new post comes as a Serializable extra; index 0 shows it at the top without
				// reloading.
				Discussion_List release = (Discussion_List) intent.getSerializableExtra("release");
				list.add(0, release);
				changeData();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}
}
