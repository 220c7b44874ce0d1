/*
 * Lists the same invitation records as the invite screen and loads them the same way from
 * Constant.allInvitationRecode, with rows drawn by UnbindAdapter. onResume, pull-down and pull-up
 * share startIndex, isRequestData and list through getDataFromServer. That method replaces the
 * list when startIndex is 0 and extends it otherwise. Tapping a row hands its adapter index to
 * UnbindAdapter, and the completion text returns to the invite list.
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
import com.welleno.chm_parent.adapter.UnbindAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.AllInvitationRecode;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Invite_UnbindActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView invite_lv_unbind;
    /**
     * Accumulates all loaded pages. It is cleared only by a successful reply at startIndex 0 and
     * is passed whole to the adapter in changeData.
     */
    private List<AllInvitationRecode> list = new ArrayList<>();
    /**
     * False once a reply is empty or shorter than COMMON_PAGESIZE; pull-up then requests nothing.
     */
    private boolean isRequestData = true;
    /**
     * Offset sent with each request; 0 marks the first page and makes a successful reply replace
     * the list.
     */
    private int startIndex = 0;
    private ImageView empty_iv;
    private TextView empty_tv;
    private UnbindAdapter mUnbindAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite__unbind);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //初始化
        user = MyApp.getInstance().readLoginUser();
        empty_iv.setVisibility(View.GONE);
        empty_tv.setVisibility(View.GONE);

        startIndex = 0;
        getDataFromServer();
    }
    /**
     * Pages overlap by one record. With a page size of 10, offset 0 returns records 0 to 9 and
     * keeps 0 to 8. The next request, at offset 9, begins with the dropped record, so no record is
     * shown twice. startIndex is read again when the reply arrives, so it must not change while a
     * request is pending.
     */
    private void getDataFromServer() {
        OkHttpUtils
                .post()
                .url(Constant.allInvitationRecode)
                .addParams("userId",""+user.getId())
                .addParams("userToken",user.getUserToken().getSysToken())
                .addParams("startIndex",""+startIndex)
                .addParams("pageSize",""+Constant.COMMON_PAGESIZE)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(Invite_UnbindActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        invite_lv_unbind.onRefreshComplete();
                    }
                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        // On failure the common handler runs and the indicator is closed; no toast
                        // is shown on this screen.
                        if (!result.getBoolean("success")) {
                            MyApp.getInstance().getCommonInterface(Invite_UnbindActivity.this,user);
                            invite_lv_unbind.onRefreshComplete();
                        }else {
                            empty_iv.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.GONE);

                            List<AllInvitationRecode> oLists = JSONArray.parseArray(result.getString("list"), AllInvitationRecode.class);
                            // 更新数据源
                            if (startIndex == 0) {
                                list.clear();
                            }
                            // A null or empty array on the first page leaves the list cleared and
                            // shows the empty views. On a later page only a toast appears and the
                            // loaded rows stay.
                            if (oLists == null || oLists.size() == 0) {
                                if (startIndex == 0) {
                                    empty_iv.setVisibility(View.VISIBLE);
                                    empty_tv.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(Invite_UnbindActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                                }
                                isRequestData = false;
                            }else if (oLists.size() < Constant.COMMON_PAGESIZE) {
                                list.addAll(oLists);
                                isRequestData = false;
                            } else {
                                // 下一页从本页最后一条开始拉取，移除最后一条以免重复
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
     * Each successful reply ends here: the adapter gets the full list and the indicator closes.
     */
    private void changeData() {
        mUnbindAdapter.setData(list);
        invite_lv_unbind.onRefreshComplete();
    }

    private void init() {
        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        empty_tv = (TextView) findViewById(R.id.empty_tv);

        ImageView invite_unbind_back = (ImageView) findViewById(R.id.invite_unbind_back);
        invite_unbind_back.setOnClickListener(this);
        TextView completedtv = (TextView) findViewById(R.id.completedtv);
        completedtv.setOnClickListener(this);

        invite_lv_unbind = (PullToRefreshListView) findViewById(R.id.invite_lv_unbind);
        invite_lv_unbind.setMode(PullToRefreshBase.Mode.BOTH);//刷新模式下拉刷新，上拉加载
        mUnbindAdapter = new UnbindAdapter(this);
        invite_lv_unbind.setAdapter(mUnbindAdapter);
        invite_lv_unbind.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                empty_iv.setVisibility(View.GONE);
                empty_tv.setVisibility(View.GONE);

                startIndex = 0;
                mUnbindAdapter.notifyDataSetChanged();
                invite_lv_unbind.setRefreshing(true);
                getDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRequestData) {
                    // Starts the next request at the record dropped from the previous full page;
                    // with a page size of 10 the offsets run 0, 9, 18.
                    startIndex += (Constant.COMMON_PAGESIZE - 1);
                    mUnbindAdapter.notifyDataSetChanged();
                    invite_lv_unbind.setRefreshing(true);
                    getDataFromServer();
                }else {
                    // With no page left the indicator is still showing, so a Handler post closes
                    // it 300 ms later.
                    Toast.makeText(Invite_UnbindActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            invite_lv_unbind.onRefreshComplete();
                        }
                    }, 300);

                }
            }
        });

        onclick();

    }

    /**
     * The reported position counts the pull-to-refresh list's header row, so one is subtracted:
     * the first record arrives as position 1 and reaches the adapter as index 0.
     */
    private void onclick() {
        invite_lv_unbind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUnbindAdapter.setPosition(position-1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_unbind_back:
                // Back simply finishes, so the invite list is reached without the top-clearing
                // flags used by the completion text.
                finish();
                break;
            case R.id.completedtv:
                // The invite list under this screen is brought back (a new one only when there is
                // none) and this one finished, so the invite list reloads its data in onResume.
                Intent intent = new Intent(Invite_UnbindActivity.this, InviteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
