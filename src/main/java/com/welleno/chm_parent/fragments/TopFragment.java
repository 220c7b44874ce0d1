/*
 * Shows a pull-to-refresh list of headline news. onCreateView builds the list view and adapter and
 * then fetches once. Every pull, from either end, runs the same fetch, which replaces the
 * adapter's data with the parsed reply. A tap only tells the adapter which row was selected.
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
import com.welleno.chm_parent.adapter.ToutiaoAdapter;
import com.welleno.chm_parent.bean.NewsList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TopFragment extends BaseFragment {
    private View inflate;
    private PullToRefreshListView top_lv;
    private ToutiaoAdapter toutiaoAdapter;
    /**
     * Replaced by a newly parsed list on each successful reply, never appended to.
     */
    private List<NewsList> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_top, container, false);
        init();
        // Loads once on creation; after that, loads come only from pulls.
        getDataFromServer();
        return inflate;
    }

    private void init() {
        top_lv = (PullToRefreshListView) inflate.findViewById(R.id.top_lv);
        // BOTH mode allows pulling from either end; either pull loads the list again.
        top_lv.setMode(PullToRefreshBase.Mode.BOTH);
        top_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromServer();
            }
        });
        toutiaoAdapter = new ToutiaoAdapter(getActivity());
        top_lv.setAdapter(toutiaoAdapter);
        onclick();
    }

    private void onclick() {
        top_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of the adapter's data, so position - 1 is the tapped
                // item's index.
                toutiaoAdapter.setPosition(position-1);
            }
        });
    }

    private void getDataFromServer() {
        // Only the first ten headline items are ever fetched, on each load or pull.
        OkHttpUtils.post().url(Constant.newslist)
                .addParams("isHeadline", "1")
                .addParams("startIndex", "0")
                .addParams("pageSize", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The spinner stops on failure too; the toast is skipped when getActivity()
                // returns null because the fragment is detached.
                top_lv.onRefreshComplete();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String s, int i) {
                // Stopped before parsing, so a reply with success false still ends the refresh.
                top_lv.onRefreshComplete();
                JSONObject result = JSON.parseObject(s);
                if (result.getBoolean("success")) {
                    if (result.getBoolean("success")) {
                        // The parsed list replaces the old one and goes to the adapter; a false
                        // success flag leaves the shown list as it was.
                        list = JSONArray.parseArray(result.getString("list"), NewsList.class);
                        toutiaoAdapter.setData(list);
                    }
                }
            }
        });
    }
}
