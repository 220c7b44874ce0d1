/*
 * Shows a pull-to-refresh list of news items requested from Constant.newslist with typeId 1 and
 * the headline and recommend flags at 0. onCreateView inflates the layout, init wires the list,
 * adapter and click handler, and then the first request runs. Every pull repeats that same
 * request. A successful reply replaces the adapter's data, and a tapped row's index is handed to
 * the adapter.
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
import com.welleno.chm_parent.adapter.JingnangAdapter;
import com.welleno.chm_parent.bean.NewsList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 镜子
 * 
 */
public class MirrorFragment extends BaseFragment {

	private View inflate;
	private PullToRefreshListView mirror_lv;
	/**
	 * Holds the last parsed page; each successful reply replaces it instead of appending to it.
	 */
	private List<NewsList> list = new ArrayList<NewsList>();
	private JingnangAdapter jingnangAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_mirror, container, false);
		// init must run before the request, because both callbacks use mirror_lv and
		// jingnangAdapter, which init assigns.
		init();
		getDataFromServer();
		return inflate;
	}

	private void init() {
		mirror_lv = (PullToRefreshListView) inflate.findViewById(R.id.mirror_lv);
		// BOTH enables pull-down and pull-up gestures; either gesture loads the list again.
		mirror_lv.setMode(PullToRefreshBase.Mode.BOTH);
		mirror_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataFromServer();
			}
		});

		jingnangAdapter = new JingnangAdapter(getActivity());
		mirror_lv.setAdapter(jingnangAdapter);
		onclick();

	}

	private void onclick() {
		mirror_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its header at position 0, so the first news row
				// arrives as 1; subtracting one gives its index in the adapter's data.
				jingnangAdapter.setPosition(position - 1);
			}
		});

	}

	private void getDataFromServer() {
			// startIndex 0 and pageSize 10 are fixed, so a pull-up reloads the first ten items
			// rather than fetching further ones.
			OkHttpUtils.post().url(Constant.newslist).addParams("isHeadline", "0").addParams("isRecommend", "0")
					.addParams("typeId", "1").addParams("startIndex", "0").addParams("pageSize", "10").build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							// Ends the refresh animation before anything else, so a failed request
							// does not leave the pull indicator running.
							mirror_lv.onRefreshComplete();
							// The reply can arrive after the fragment has left its activity;
							// getActivity() is then null and no Toast can be built.
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onResponse(String arg0, int arg1) {
							mirror_lv.onRefreshComplete();
							JSONObject result = JSON.parseObject(arg0);
							// Only a true success flag touches the list; otherwise the rows
							// already shown stay.
							if (result.getBoolean("success")) {
								if (result.getBoolean("success")) {
									list = JSONArray.parseArray(result.getString("list"), NewsList.class);
									jingnangAdapter.setData(list);
								}
							}

						}
					});
	}

}
