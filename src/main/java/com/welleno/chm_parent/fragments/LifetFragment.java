/*
 * Shows a news list of type 3 in a pull-to-refresh list. init() wires the list, its refresh
 * listener, adapter and item clicks, and then onCreateView sends the first request. Each request
 * asks for the first 10 items from index 0, and a successful response replaces the adapter's data.
 * Because of this, a pull from either end reloads the same first page instead of adding to it.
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
import com.welleno.chm_parent.adapter.ShengHuoAdapter;
import com.welleno.chm_parent.bean.NewsList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LifetFragment extends BaseFragment {


    /**
     * Only created in init(), which must run before getDataFromServer because both callbacks call
     * onRefreshComplete on it.
     */
    private PullToRefreshListView life_lv;
    private ShengHuoAdapter shengHuoAdapter;
    private View inflate;
    private List<NewsList> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_lifet, container, false);
        init();
        getDataFromServer();
        return inflate;
    }

    private void init() {
        life_lv = (PullToRefreshListView) inflate.findViewById(R.id.lifet_lv);
        // BOTH allows pulling from top and bottom; either pull loads the list again.
        life_lv.setMode(PullToRefreshBase.Mode.BOTH);
        life_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromServer();
            }
        });
        shengHuoAdapter = new ShengHuoAdapter(getActivity());
        life_lv.setAdapter(shengHuoAdapter);
        onclick();
    }

    private void onclick() {
        life_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before it reaches the adapter, e.g.
                // position 3 becomes setPosition(2).
                shengHuoAdapter.setPosition(position - 1);
            }
        });
    }

    private void getDataFromServer() {
        OkHttpUtils
                .post()
                .url(Constant.newslist)
                .addParams("isHeadline", "0")//是否头条（否）
                .addParams("isRecommend", "0")//是否推荐（否）
                .addParams("typeId", "3")//类别id
                .addParams("startIndex", "0")//起始条数
                .addParams("pageSize", "10")//页面大小
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The refresh is finished before anything else, so the spinner stops even
                        // on a failed request.
                        life_lv.onRefreshComplete();
                        // The callback can arrive after the fragment has left its activity, when
                        // getActivity() returns null, so the toast is skipped then.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        life_lv.onRefreshComplete();
                        JSONObject jsonObject = JSON.parseObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        // On success false the adapter keeps its earlier items.
                        if (success && jsonObject.getBoolean("success")) {

                            list = JSONArray.parseArray(jsonObject.getString("list"), NewsList.class);
                            shengHuoAdapter.setData(list);
                        }
                    }
                });

    }

}
