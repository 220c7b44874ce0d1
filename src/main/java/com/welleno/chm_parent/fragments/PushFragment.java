/*
 * Shows recommended news items in a pull-to-refresh list, sending isRecommend 1 with no type or
 * headline filter. The view is inflated, init sets up the list, adapter and click handler, and the
 * first request follows. Any pull repeats the same request, and each successful reply replaces the
 * adapter's rows. A tapped row's index is passed to the adapter.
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
import com.welleno.chm_parent.adapter.TuijianAdapter;
import com.welleno.chm_parent.bean.NewsList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 推荐
 * 
 * 
 */
public class PushFragment extends BaseFragment {

	private View inflate;
	private PullToRefreshListView push_lv;
	/**
	 * Swapped for the freshly parsed page on each successful reply; rows are never accumulated
	 * across requests.
	 */
	private List<NewsList> list = new ArrayList<NewsList>();
	private TuijianAdapter tuijianAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_push, container, false);
		// Must precede getDataFromServer, since its callbacks use push_lv and tuijianAdapter,
		// which init creates.
		init();
		getDataFromServer();
		return inflate;
	}

	private void init() {
		push_lv = (PullToRefreshListView) inflate.findViewById(R.id.push_lv);
		// BOTH enables both pull gestures; either one loads the list again.
		push_lv.setMode(PullToRefreshBase.Mode.BOTH);
		push_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataFromServer();
			}
		});

		tuijianAdapter = new TuijianAdapter(getActivity());
		push_lv.setAdapter(tuijianAdapter);
		onclick();

	}

	private void onclick() {
		push_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 belongs to the list's pull-to-refresh header, so one is subtracted to
				// get the data index.
				tuijianAdapter.setPosition(position-1);
			}
		});

	}

	private void getDataFromServer() {
			// Always the first ten items from offset 0; a pull-up therefore refreshes instead of
			// paging.
			OkHttpUtils.post().url(Constant.newslist).addParams("isRecommend", "1").addParams("startIndex", "0")
					.addParams("pageSize", "10").build().execute(new StringCallback() {

						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							// Stops the refresh indicator first, so the gesture finishes even when
							// the request fails.
							push_lv.onRefreshComplete();
							// Guards the Toast, because a late reply may find the fragment
							// detached and getActivity() null.
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onResponse(String arg0, int arg1) {
							push_lv.onRefreshComplete();
							JSONObject result = JSON.parseObject(arg0);
							if (result.getBoolean("success")) {
								if (result.getBoolean("success")) {
									// The whole page replaces the previous one and is handed to
									// the adapter.
									list = JSONArray.parseArray(result.getString("list"), NewsList.class);
									tuijianAdapter.setData(list);
								}
							}

						}
					});
	}

}
