/*
 * Shows the user's own posts in a pull-to-refresh list that pages through the server's results.
 * startIndex, isRequestData and list together hold the paging state: a pull-down or a resume
 * resets startIndex to zero and replaces the list, while a pull-up advances startIndex and
 * appends. Each page asks for one more post than it keeps; the extra one only shows whether more
 * exist and becomes the first post of the next request. Tapping a row opens that post's discussion
 * detail.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.welleno.chm_parent.adapter.MyPublishAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.Mypublish;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的发表: 分页列表, 每页多取一条只用来判断还有没有下一页
 */
public class MyPublishActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mypublish_lv;
    private Handler mHandler = new Handler();
    private MyPublishAdapter mAdapter;
    private List<Mypublish> list = new ArrayList<Mypublish>();
    /**
     * False once a short or empty page has arrived; pull-ups then only show the no-more message
     * until a reset reloads the first page.
     */
    private boolean isRequestData = true;
    /**
     * Offset of the first post to request; it is zero for the first page and grows by one less
     * than the page size on each pull-up.
     */
    private int startIndex = 0;
    /**
     * Read once here, while the full-page check and the step in onPullUpToRefresh use
     * Constant.COMMON_PAGESIZE directly, so the three stay equal.
     */
    private int pageSize = Constant.COMMON_PAGESIZE;
    private TextView empty_tv;
    private ImageView empty_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden before loading so a stale empty-state from an earlier visit doesn't show over
        // fresh results.
        empty_iv.setVisibility(View.GONE);
        empty_tv.setVisibility(View.GONE);
        // 回到界面时从第一页重新加载, 详情里改过的赞和评论数才能显示
        startIndex = 0;
        getDataFromserver();
    }

    /**
     * Sends the current startIndex and pageSize and merges the reply into list according to
     * startIndex, so callers must set startIndex before calling.
     */
    private void getDataFromserver() {
        OkHttpUtils
                .post()
                .url(Constant.mypulish)
                .addParams("userId", "" + user.getId())
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("startIndex", "" + startIndex)
                .addParams("pageSize", "" + pageSize)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stops the refresh spinner on failure too; without it the list stays
                        // stuck in the refreshing state.
                        mypublish_lv.onRefreshComplete();
                        Toast.makeText(MyPublishActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("mypublish", "s===" + response);
                        JSONObject result = JSON.parseObject(response);
                        if (!result.getBoolean("success")) {
                            mypublish_lv.onRefreshComplete();
                            // A refused reply stops the spinner and leaves list and the empty
                            // views as they were.
                            MyApp.getInstance().getCommonInterface(MyPublishActivity.this, user);
                        } else {
                            empty_iv.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.GONE);
                            List<Mypublish> oLists = JSONArray.parseArray(result.getString("list"), Mypublish.class);

                            // 第一页替换列表, 后面的页追加
                            if (startIndex == 0) {
                                list.clear();
                            }

                            // Empty on the first page means the user has no posts, so the empty
                            // image and text show; empty on a later page only shows the toast.
                            if (oLists == null || oLists.size() == 0) {
                                if (startIndex == 0) {
                                    empty_iv.setVisibility(View.VISIBLE);
                                    empty_tv.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(MyPublishActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                                }
                                isRequestData = false;
                            } else if (oLists.size() < Constant.COMMON_PAGESIZE) {
                                list.addAll(oLists);
                                isRequestData = false;
                            } else {
                                // 满页时去掉最后一条, 它作为下一页的第一条重新取回
                                oLists.remove(oLists.size() - 1);
                                list.addAll(oLists);
                                isRequestData = true;
                            }

                            changeData();
                        }
                    }
                });
    }

    /**
     * Hands list to the adapter and ends the spinner; it runs only after a successful reply.
     */
    private void changeData() {
        mAdapter.setData(list);
        mypublish_lv.onRefreshComplete();
    }

    private void initView() {
        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        empty_tv = (TextView) findViewById(R.id.empty_tv);
        TextView mypublish_back = (TextView) findViewById(R.id.mypublish_back);
        mypublish_back.setOnClickListener(this);

        mypublish_lv = (PullToRefreshListView) findViewById(R.id.mypublish_lv);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        mypublish_lv.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is built with the same list the paging code fills, plus the handler and the
        // width from getVmWidth.
        mAdapter = new MyPublishAdapter(MyPublishActivity.this, mHandler, list, getVmWidth());
        mypublish_lv.setAdapter(mAdapter);

        onclick();
        onrefresh();
    }

    private void onclick() {
        mypublish_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 下拉刷新的头部占了第 0 行
                Mypublish mypublish = list.get(position - 1);

                Intent intent = new Intent(MyPublishActivity.this, DiscussionDetailActivity.class);
                // Only the post id travels; the detail screen works from that id.
                intent.putExtra("id", mypublish.getId());
                startActivity(intent);
            }
        });
    }

    private void onrefresh() {
        mypublish_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Resetting startIndex makes the reply replace list instead of appending to it.
                startIndex = 0;
                mAdapter.notifyDataSetChanged();

                mypublish_lv.setRefreshing(true);
                getDataFromserver();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Checked before changing startIndex, so a pull-up after the last page leaves the
                // offset alone.
                if (isRequestData) {
                    // 与去掉的那一条对应, 步长是每页条数减一
                    startIndex += Constant.COMMON_PAGESIZE - 1;
                    mAdapter.notifyDataSetChanged();

                    mypublish_lv.setRefreshing(true);
                    getDataFromserver();
                } else {

                    Toast.makeText(MyPublishActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                    // 延迟刷新
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mypublish_lv.onRefreshComplete();
                        }
                    }, 1000);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mypublish_back:
                finish();
                break;
        }
    }
}
