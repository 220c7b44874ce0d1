/*
 * Shows the signed-in user's invitation records in a pull-to-refresh list that loads one page at a
 * time from Constant.allInvitationRecode. onResume, pull-down and pull-up all go through
 * getDataFromServer. That method reads the shared startIndex twice: to build the request, and
 * again when the reply arrives, to decide whether to replace or extend the accumulated list.
 * isRequestData records whether another page may exist and gates pull-up. An empty first page
 * reveals the empty image and text, and the header actions open the unbind screen or the screen
 * for adding a relative.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welleno.chm_parent.adapter.InviteAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.AllInvitationRecode;
import com.welleno.chm_parent.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class InviteActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout invite_more;
    private PullToRefreshListView invite_lv;
    private InviteAdapter mInviteAdapter;
    private PullToRefreshListView invite_lv_unbind;
    private ImageView empty_iv;
    private TextView empty_tv;
    private Handler mHandler = new Handler();
    private UserInfo user;

    /**
     * Holds every loaded page. It is cleared only when a successful reply arrives while startIndex
     * is 0, and it is handed whole to the adapter after each load.
     */
    private List<AllInvitationRecode> list = new ArrayList<>();
    /**
     * Set to false once a page comes back empty or shorter than COMMON_PAGESIZE. After that,
     * pull-up only shows a toast and closes the indicator.
     */
    private boolean isRequestData = true;
    /**
     * Server offset for the next request, where 0 means the first page. Each pull-up advances it
     * by COMMON_PAGESIZE - 1, because every full page keeps one record fewer than it received.
     */
    private int startIndex = 0;
    private TextView unbind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        init();
    }
    @Override
    protected void onResume() {
        super.onResume();

        //初始化
        empty_iv.setVisibility(View.GONE);
        empty_tv.setVisibility(View.GONE);

        // The user is re-read on every resume and must be set before getDataFromServer runs, since
        // the request reads its id and sysToken. Resetting startIndex makes the reload replace the
        // list instead of appending to it.
        user = MyApp.getInstance().readLoginUser();
        startIndex = 0;
        getDataFromServer();

    }

    /**
     * Consecutive pages overlap by one record. With a COMMON_PAGESIZE of 10, the first call asks
     * for offset 0 and gets records 0 to 9; record 9 is dropped and 0 to 8 are kept. The next
     * pull-up asks for offset 9, and a reply of 4 records (9 to 12) is kept whole and ends paging.
     * onResponse reads startIndex as it is when the reply arrives, so the value must not change
     * between request and reply.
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
                        Toast.makeText(InviteActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        invite_lv.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        if (!result.getBoolean("success")) {
                            // A failed reply goes to MyApp's getCommonInterface with the current
                            // user before the server's info text is shown. The indicator is closed
                            // so the list does not stay in its refreshing state.
                            MyApp.getInstance().getCommonInterface(InviteActivity.this,user);
                            Toast.makeText(InviteActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                            invite_lv.onRefreshComplete();
                        }else {
                            empty_iv.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.GONE);

                            List<AllInvitationRecode> oLists = JSONArray.parseArray(result.getString("list"), AllInvitationRecode.class);
                            // 更新数据源
                            if (startIndex == 0) {
                                list.clear();
                            }
                            // If the first page is empty, the list has just been cleared and the
                            // empty views appear. If a later page is empty, only a toast is shown
                            // and the earlier records stay.
                            if (oLists == null || oLists.size() == 0) {
                                if (startIndex == 0) {
                                    empty_iv.setVisibility(View.VISIBLE);
                                    empty_tv.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(InviteActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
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
     * Every successful reply ends here: the adapter receives the whole accumulated list and the
     * indicator closes.
     */
    private void changeData() {
        mInviteAdapter.setData(list);
        invite_lv.onRefreshComplete();
    }

    private void init() {
        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        empty_tv = (TextView) findViewById(R.id.empty_tv);

        ImageView invite_back = (ImageView) findViewById(R.id.invite_back);
        invite_back.setOnClickListener(this);
        unbind = (TextView) findViewById(R.id.unbind);
        unbind.setOnClickListener(this);
        invite_more = (LinearLayout) findViewById(R.id.invite_more);
        invite_more.setOnClickListener(this);
        invite_lv = (PullToRefreshListView) findViewById(R.id.invite_lv);
        // BOTH enables pull-down to reload from the first page and pull-up to fetch the next page.
        invite_lv.setMode(PullToRefreshBase.Mode.BOTH);
        mInviteAdapter = new InviteAdapter(this);
        invite_lv.setAdapter(mInviteAdapter);

        invite_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to offset 0 and shows the indicator before reloading. The list itself is
                // cleared only when the reply succeeds, so a failed reload keeps the old rows.
                empty_iv.setVisibility(View.GONE);
                empty_tv.setVisibility(View.GONE);

                startIndex = 0;
                mInviteAdapter.notifyDataSetChanged();
                invite_lv.setRefreshing(true);
                getDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRequestData) {
                    startIndex += (Constant.COMMON_PAGESIZE - 1);
                    mInviteAdapter.notifyDataSetChanged();
                    invite_lv.setRefreshing(true);
                    getDataFromServer();
                }else {
                    // Nothing more is loaded, but the indicator is already showing, so it is
                    // closed through a Handler post 300 ms later rather than inside this callback.
                    Toast.makeText(InviteActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            invite_lv.onRefreshComplete();
                        }
                    }, 300);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_back:
                finish();
                break;
            case R.id.unbind:  /**解绑监听*/
                Intent intent = new Intent(InviteActivity.this, Invite_UnbindActivity.class);
                startActivity(intent);
                break;
            case R.id.invite_more: /**去新增亲属界面*/
                Intent intent1 = new Intent(InviteActivity.this,ChooseRelativeActivity.class);
                startActivity(intent1);
                break;

        }
    }
}
