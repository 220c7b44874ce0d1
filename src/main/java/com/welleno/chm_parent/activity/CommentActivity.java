/*
 * Lists the comments the logged-in user has received, pages through them with pull-to-refresh and
 * opens the discussion behind a tapped comment. The refresh listener and the response callback
 * share startIndex, isRequestData and list. The listener sets startIndex and calls
 * getDataFromserver. The callback clears list for the first page, appends the new page and decides
 * whether more pages may follow. onResume resets to the first page, so coming back to the screen
 * reloads from the top.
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
import com.welleno.chm_parent.adapter.CommentAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.CommentList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CommentActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView comment_lv;
    private Handler mHandler = new Handler();
    private CommentAdapter mAdapter;
    private List<CommentList> list = new ArrayList<CommentList>();
    /**
     * Set when the last reply was a full page; pull-up requests another page only while this is
     * true.
     */
    private boolean isRequestData = true;
    /**
     * Offset sent to the server. A value of 0 also tells the response handler to clear list before
     * adding the page.
     */
    private int startIndex = 0;
    private int pageSize = Constant.COMMON_PAGESIZE;
    private TextView empty_tv;
    private ImageView empty_iv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty-state views stay hidden during a reload and show again only if the first page
        // comes back empty.
        empty_iv.setVisibility(View.GONE);
        empty_tv.setVisibility(View.GONE);
        startIndex = 0;
        getDataFromserver();
    }

    private void getDataFromserver() {
        OkHttpUtils
                .post()
                .url(Constant.commentreceived)
                .addParams("userId",""+ MyApp.getInstance().readLoginUser().getId())
                .addParams("startIndex",""+startIndex)
                .addParams("pageSize",""+pageSize)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(CommentActivity.this, "获取失败",Toast.LENGTH_SHORT).show();
                        comment_lv.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("::;;","s==="+response);
                        JSONObject result = JSON.parseObject(response);
                        if(result.getBoolean("success")) {
                            empty_iv.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.GONE);
                            List<CommentList> oLists = JSONArray.parseArray(result.getString("list"), CommentList.class);

                            // list is cleared only when the reply arrives, so the old rows stay on
                            // screen while the first page loads.
                            if (startIndex == 0) {
                                list.clear();
                            }

                            if (oLists ==null || oLists.size() == 0) {
                                if (startIndex == 0){
                                    empty_iv.setVisibility(View.VISIBLE);
                                    empty_tv.setVisibility(View.VISIBLE);
                                }else {

                                    Toast.makeText(CommentActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                                }
                                isRequestData = false;
                            } else if (oLists.size() < Constant.COMMON_PAGESIZE) {
                                list.addAll(oLists);
                                isRequestData = false;
                            } else {
                                // A full page keeps all but its last item, and pull-up advances
                                // startIndex by one less than the page size, so the dropped item
                                // opens the next page. With a page size of 10, startIndex 0 keeps
                                // rows 0 to 8 and the next request starts at 9.
                                oLists.remove(oLists.size() - 1);
                                list.addAll(oLists);

                                isRequestData = true;
                            }

                            changeData();
                        } else {
                            Toast.makeText(CommentActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                            // On a failed reply list and the paging state stay as they were; only
                            // the pull indicator stops.
                            comment_lv.onRefreshComplete();
                        }
                    }
                });
    }

    private void changeData() {
        // Passes the whole accumulated list to the adapter, then stops the refresh animation.
        mAdapter.setData(list);
        comment_lv.onRefreshComplete();
    }


    private void init() {
        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        empty_tv = (TextView) findViewById(R.id.empty_tv);
        ImageView pinglun_back = (ImageView) findViewById(R.id.pinglun_back);
        pinglun_back.setOnClickListener(this);

        comment_lv = (PullToRefreshListView) findViewById(R.id.comment_lv);
        // BOTH lets a pull-down reload from the start and a pull-up load the next page.
        comment_lv.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new CommentAdapter(CommentActivity.this);
        comment_lv.setAdapter(mAdapter);

        onclick();
        onrefresh();
    }

    private void onclick() {
        comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts a header row at position 0, so comment rows start
                // at position 1.
                CommentList commentList = list.get(position - 1);
                int discussionId = commentList.getDiscussionId();

                Intent intent = new Intent(CommentActivity.this, DiscussionDetailActivity.class);
                intent.putExtra("id",discussionId);
                startActivity(intent);
            }
        });
    }

    private void onrefresh() {
        comment_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                startIndex = 0;
                mAdapter.notifyDataSetChanged();

                comment_lv.setRefreshing(true);
                getDataFromserver();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (isRequestData) {

                    startIndex += Constant.COMMON_PAGESIZE - 1;
                    mAdapter.notifyDataSetChanged();

                    comment_lv.setRefreshing(true);
                    getDataFromserver();
                } else {

                    // No request is sent, so no response will call onRefreshComplete; it is posted
                    // after one second to stop the pull indicator.
                    Toast.makeText(CommentActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                    // 延迟刷新
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            comment_lv.onRefreshComplete();
                        }
                    }, 1000);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pinglun_back:
                finish();
                break;
        }
    }
}
