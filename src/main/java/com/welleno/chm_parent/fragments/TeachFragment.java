/*
 * Shows news items of typeId 2 in a pull-to-refresh list, with the headline and recommend flags at
 * 0. After inflating, init sets up the list, adapter and item clicks, then the first request runs.
 * Every pull in either direction repeats the request. A successful reply replaces the adapter's
 * rows, and a tapped row's index goes to the adapter.
 */
package com.welleno.chm_parent.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.adapter.TeachAdapter;
import com.welleno.chm_parent.bean.NewsList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 微课
 * 
 */
public class TeachFragment extends BaseFragment {

	private View mInflate;
	private PullToRefreshListView teach_lv;
	/**
	 * Replaced by each successful reply's page; earlier rows are not kept.
	 */
	private List<NewsList> list = new ArrayList<NewsList>();
	private TeachAdapter mTeachAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflate = inflater.inflate(R.layout.fragment_teach, container, false);
		// Runs before the request because both callbacks use teach_lv and mTeachAdapter, which are
		// assigned in init.
		init();
		getDataFromServer();
		return mInflate;
	}

	private void init() {
		teach_lv = (PullToRefreshListView) mInflate.findViewById(R.id.teach_lv);
		// Both pull directions are enabled; either one loads the list again.
		teach_lv.setMode(PullToRefreshBase.Mode.BOTH);
		teach_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataFromServer();
			}
		});

		mTeachAdapter = new TeachAdapter(getActivity());
		teach_lv.setAdapter(mTeachAdapter);
		onclick();

	}

	private void onclick() {
		teach_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The pull-to-refresh header takes position 0, so one is subtracted to index the
				// adapter's data.
				mTeachAdapter.setPosition(position - 1);
			}
		});

	}

	private void getDataFromServer() {
		
			// Offset 0 and size 10 never change here, so pull-up returns the same first ten rows
			// instead of a new page.
			OkHttpUtils.post().url(Constant.newslist).addParams("isHeadline", "0").addParams("isRecommend", "0")
					.addParams("typeId", "2").addParams("startIndex", "0").addParams("pageSize", "10").build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							// The refresh indicator is closed before the Toast, so a failure does
							// not leave the gesture spinning.
							teach_lv.onRefreshComplete();
							// A detached fragment has no activity and cannot build a Toast, so the
							// message is skipped then.
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onResponse(String arg0, int arg1) {
							teach_lv.onRefreshComplete();
							JSONObject result = JSON.parseObject(arg0);
							if (result.getBoolean("success")) {
								if (result.getBoolean("success")) {
									// Replaces the rows with this page and passes them to the
									// adapter.
									list = JSONArray.parseArray(result.getString("list"), NewsList.class);
									mTeachAdapter.setData(list);
								}
							}

						}
					});
	}

}
