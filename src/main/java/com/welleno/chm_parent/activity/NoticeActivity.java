/*
 * Shows a paged, pull-to-refresh list of school notices for the logged-in user's school and the
 * current child's class, and opens a detail screen when a row is tapped. The request always sends
 * isMain 1. Paging state lives in START_INDEX and isRequestData. onResume and pull-down reset both
 * and reload the first page, and pull-up moves START_INDEX forward by PAGESIZE only while
 * isRequestData is true. The response handler in getData2Server replaces or extends mList, and
 * changeData then pushes the list to the adapter. Leaving the screen sends a broadcast with action
 * "aa".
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
import com.welleno.chm_parent.adapter.CommonAdapter;
import com.welleno.chm_parent.adapter.ViewHolder;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.Notice;
import com.welleno.chm_parent.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 类描述：一级通知公告列表
 */
public class NoticeActivity extends BaseActivity {

    /**
     * Backing list shared by the adapter, the paging logic and the item click handler; it is
     * cleared only when a successful first-page reply arrives.
     */
    private List<Notice> mList;
    private CommonAdapter<Notice> mAdapter;
    private ImageView back;
    private PullToRefreshListView mListView;
    /**
     * Offset sent as startIndex; 0 marks the first page, which makes the reply replace the list
     * rather than extend it.
     */
    private int START_INDEX = 0;
    private final int PAGESIZE = 10;
    private ImageView empty_iv;
    private TextView empty_tv;
    /**
     * Turns false once a reply holds no items or fewer than a full page, which blocks further
     * pull-up requests until onResume or a pull-down resets it.
     */
    private boolean isRequestData = true;
    private TextView publish;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Read before the first request, because getData2Server sends userInfo.getSchoolId().
        userInfo = MyApp.getInstance().readLoginUser();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy; receivers registered for action "aa" get an int extra "yy"
        // set to 1.
        Intent intent = new Intent();
        intent.setAction("aa");
        Bundle bundle = new Bundle();
        bundle.putInt("yy", 1);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    public void initView() {
        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        empty_tv = (TextView) findViewById(R.id.empty_tv);
        back = (ImageView) findViewById(R.id.notice_tv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mList = new ArrayList<Notice>();
        mListView = (PullToRefreshListView) findViewById(R.id.notice_plv_list);
        // BOTH enables pull-down, which reloads, and pull-up, which fetches the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new CommonAdapter<Notice>(this, mList, R.layout.item_notice_list) {
            @Override
            public void convert(ViewHolder helper, Notice item) {

                // Any nonzero isTop shows the top badge and only 0 hides it; setting visibility in
                // both branches keeps a reused row from carrying over the previous item's badge.
                if (item.getIsTop() == 0) {
                    helper.getView(R.id.itemnotice_tv_top).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.itemnotice_tv_top).setVisibility(View.VISIBLE);
                }

                if (item.getIsImport() == 0) {
                    helper.getView(R.id.itemnotice_tv_important).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.itemnotice_tv_important).setVisibility(View.VISIBLE);
                }

                helper.setText(R.id.itemnotice_tv_title, item.getTitle());
                helper.setText(R.id.itemnotice_tv_date, item.getCreatetimeStr());
                TextView textView = helper.getView(R.id.itemnotice_tv_content);
                // The content is rendered through RichText into the TextView instead of being set
                // as plain text.
                RichText.from(item.getContent()).into(textView);

            }
        };

        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page and re-enables paging, so a pull-down always reloads,
                // even after the end of the list was reached.
                START_INDEX = 0;
                isRequestData = true;
                getData2Server();
                mListView.setRefreshing(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once the end has been reached, no request is sent; only the delayed completion
                // below stops the spinner.
                if (isRequestData) {
                    START_INDEX += PAGESIZE;
                    getData2Server();
                    mListView.setRefreshing(true);
                }

                // Ends the refresh animation after 1000 ms, whether or not a request was made or
                // has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        mListView.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                // The pull-to-refresh list counts its header row as position 0, so the first
                // notice arrives as position 1 and maps to mList index 0.
                intent.putExtra("noticeId", mList.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        empty_iv.setVisibility(View.GONE);
        empty_tv.setVisibility(View.GONE);
        // Every return to this screen, including coming back from the detail view, reloads page
        // one.
        START_INDEX = 0;
        isRequestData = true;
        getData2Server();
    }

    /**
     * The reply must be JSON with a boolean "success", a string "info" for failures and a "list"
     * array on success; the page size sent is Constant.COMMON_PAGESIZE.
     */
    public void getData2Server() {
        OkHttpUtils.post()
                .url(Constant.GET_NOTICE)
                .addParams("isMain", "1")
                .addParams("schoolId", "" + userInfo.getSchoolId())
                .addParams("startIndex", "" + START_INDEX)
                .addParams("pageSize", "" + Constant.COMMON_PAGESIZE)
                .addParams("classId", "" + user.getCurrentBaby().getClassId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the exception message is shown and the spinner
                        // stops; the list and the paging state are left unchanged.
                        Toast.makeText(NoticeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject result = JSON.parseObject(response);

                        if(!result.getBoolean("success")){
                            Toast.makeText(NoticeActivity.this,result.getString("info"),Toast.LENGTH_SHORT).show();
                            mListView.onRefreshComplete();
                        }else {
                            empty_iv.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.GONE);
                            List<Notice> oLists = JSONArray.parseArray(result.getString("list"), Notice.class);

                            // Clearing happens only after a successful first-page reply, so a
                            // failed reload keeps the old rows on screen.
                            if (START_INDEX == 0) {
                                mList.clear();
                            }

                            // An empty first page shows the empty placeholder, while an empty
                            // later page only shows a toast; both stop further paging.
                            if (oLists == null || oLists.size() == 0) {
                                if (START_INDEX == 0) {
                                    empty_iv.setVisibility(View.VISIBLE);
                                    empty_tv.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(NoticeActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                                }

                                isRequestData = false;
                            } else {
                                // Fewer items than COMMON_PAGESIZE mark the last page: all of them
                                // are appended and paging stops. Otherwise the last returned item
                                // is dropped before appending and paging stays on, so a reply of
                                // exactly COMMON_PAGESIZE items adds COMMON_PAGESIZE - 1 rows.
                                if (oLists.size() < Constant.COMMON_PAGESIZE) {

                                    mList.addAll(oLists);
                                    isRequestData = false;
                                } else {
                                    oLists.remove(oLists.size() - 1);
                                    mList.addAll(oLists);
                                    isRequestData = true;
                                }
                            }

                            changeData();

                        }
                    }
                });
    }

    /**
     * Hands the same mList to the adapter and ends the refresh animation; it is called only after
     * a successful reply.
     */
    public void changeData() {
        mAdapter.setmDatas(mList);
        mListView.onRefreshComplete();
    }

}
