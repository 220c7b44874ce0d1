/*
 * Shows a pull-to-refresh list of discussions for the logged-in user's school, fetched from the
 * server page by page and shared by reference with the adapter. Loads start from onResume or
 * setUserVisibleHint once the view exists. Pull-down reloads from index 0 and pull-up appends the
 * next page. The adapter receives the handler; a praise message sent through it posts a praise
 * request and updates that item's flag and count from the reply. An updateShare broadcast puts a
 * newly released discussion at the top, and loads, praise replies and broadcasts all end in
 * changeData to redraw the list and stop the refresh spinner.
 */
package com.welleno.chm_parent.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welleno.chm_parent.activity.DiscussionDetailActivity;
import com.welleno.chm_parent.adapter.SameSchool_Adapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.CommentList;
import com.welleno.chm_parent.bean.Discussion_List;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.ContinuosClick;
import com.welleno.chm_parent.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * ClassName   议论
 */
public class TheSchoolFragment extends BaseFragment {
    private View mInflate;
    private PullToRefreshListView mListView;
    private SameSchool_Adapter mAdapter;
    /**
     * Cleared when a reply holds less than a full page, so a later pull-up only shows a toast
     * instead of sending a request.
     */
    private boolean isRequestData = true;
    /**
     * Offset of the next request; 0 marks a fresh load, whose reply clears list before adding.
     */
    private int startIndex = 0;
    private int pageSize = Constant.COMMON_PAGESIZE;
    private Handler mHandler = new Handler();
    private UserInfo user;
    /**
     * Changed here and then pushed to the adapter through changeData; click and praise positions
     * index into it.
     */
    private List<Discussion_List> list = new ArrayList<>();
    private List<CommentList> commentlist = new ArrayList<>();
    private CustomProgressDialog mDialog;
    private ImageView empty_iv;
    private TextView empty_tv;
    /**
     * Set in onCreateView; getdata ignores visibility changes that arrive before the views are
     * built.
     */
    private boolean init;

    /**
     * The handler is passed to the adapter; a MSG_PRAISE message carries the discussion in obj and
     * its list position in arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PRAISE:
                    final Discussion_List shareMsg = (Discussion_List) msg.obj;
                    // Taps that isFastDoubleClickTwo flags are dropped, so a quick burst of taps
                    // sends one request.
                    if (!ContinuosClick.isFastDoubleClickTwo())
                        goPraise(shareMsg, msg.arg1);
                    break;
            }
        }
    };
    public static final int MSG_PRAISE = 1;

    /**
     * Posts a praise request for the discussion at position and updates the passed object in
     * place; the server's reply decides the direction, so the same call serves both praising and
     * withdrawing a praise.
     */
    private void goPraise(Discussion_List discussion, final int position) {
        OkHttpUtils.post()
                .url(Constant.onpraise)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("discussionId", list.get(position).getId() + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(getActivity(), "操作失败了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                JSONObject result = JSONObject.parseObject(s);
                if (!result.getBoolean("success")) {
                    MyApp.getInstance().
                            getCommonInterface(getActivity(), user);
                }
                else {
                    // A non-null obj means the discussion is now praised and its count rises, e.g.
                    // 4 becomes 5; a null obj means the praise was withdrawn and 5 falls back to
                    // 4.
                    Discussion_List Discussion = result.getObject("obj", Discussion_List.class);
                    if (Discussion!= null) {
                        discussion.setHasPraise(true);
                        discussion.setPraiseCount(discussion.getPraiseCount() + 1);
                    } else {
                        discussion.setHasPraise(false);
                        discussion.setPraiseCount(discussion.getPraiseCount() - 1);
                    }
                    changeData();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_tlq_vp_01_, container, false);

        init = true;
        // Runs before the receiver is registered and before any load, since both use the list view
        // and adapter it builds.
        init();

        IntentFilter filter = new IntentFilter();
        filter.addAction("updateShare");
        // Registered against the activity here and unregistered in onDestroy.
        getActivity().registerReceiver(mReceiver, filter);

        return mInflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again on each resume, so requests carry the current id and token.
        user = MyApp.getInstance().readLoginUser();
        empty_iv.setVisibility(View.GONE);
        empty_tv.setVisibility(View.GONE);
        // Only the visible page loads here; a hidden page loads later through setUserVisibleHint.
        if (getUserVisibleHint()) {
            ///进行网络请求
            getdata();
        }
    }

    //如果未创建view 返回
    private void getdata() {
        // Always restarts from offset 0, so showing the page again replaces the list rather than
        // appending to it.
        if (init) {
            startIndex = 0;
            //进行网络请求
            getDataFromServer();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ///进行网络请求
            getdata();
        }
    }

    /**
     * Requests pageSize items from startIndex for the user's school; a reply for offset 0 replaces
     * list, and a reply for a later offset is appended.
     */
    private void getDataFromServer() {
        OkHttpUtils.post()
                .url(Constant.discussionlist)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("schoolId", user.getSchoolId() + "")
                .addParams("startIndex", startIndex + "")
                .addParams("pageSize", pageSize + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed pull-up steps back, so the next pull-up asks for the same page again.
                if (startIndex > 0) {
                    startIndex = startIndex - (pageSize - 1);
                }
                mListView.onRefreshComplete();
                mDialog.dismiss();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("school", "sss====" + s);
                mDialog.dismiss();

                JSONObject result = JSON.parseObject(s);
                if(! result.getBoolean("success") ){

                    mListView.onRefreshComplete();
                    MyApp.getInstance().
                            getCommonInterface(getActivity(), user);
                }else {
                    empty_iv.setVisibility(View.GONE);
                    empty_tv.setVisibility(View.GONE);
                    List<Discussion_List> oLists = JSONArray.parseArray(result.getString("list"),
                            Discussion_List.class);
                    // Clearing only after a successful reply keeps the old rows on screen when a
                    // reload fails.
                    if (startIndex == 0) {
                        list.clear();
                    }
                    // An empty first page shows the empty-state views, while an empty later page
                    // only shows a toast; both stop further paging.
                    if (oLists == null||oLists.size() == 0) {
                        if (startIndex == 0) {
                            empty_iv.setVisibility(View.VISIBLE);
                            empty_tv.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(getActivity(), "木有数据了~", Toast.LENGTH_SHORT).show();
                        }
                        isRequestData = false;
                    } else if (oLists.size() < Constant.COMMON_PAGESIZE) {
                        list.addAll(oLists);
                        isRequestData = false;
                    } else {
                        // A full page drops its last item because the next pull-up starts at
                        // startIndex + pageSize - 1, which is that item's index; e.g. with
                        // pageSize 10, offset 0 returns items 0 to 9, items 0 to 8 are kept and
                        // the next request starts at 9.
                        oLists.remove(oLists.size() - 1);
                        list.addAll(oLists);
                        isRequestData = true;
                    }
                    changeData();
                }
            }
        });
    }


    private void init() {

        mDialog = new CustomProgressDialog(getActivity(), "努力加载中", R.anim.frame3);
        empty_iv = (ImageView) mInflate.findViewById(R.id.empty_iv);
        empty_tv = (TextView) mInflate.findViewById(R.id.empty_tv);
        mListView = (PullToRefreshListView) mInflate.findViewById(R.id.tlq_lv);
        // BOTH lets pull-down reload the list and pull-up load more.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter gets the same list instance and the praise handler.
        mAdapter = new SameSchool_Adapter(getActivity(), handler, list, getVmWidth());

        mListView.setAdapter(mAdapter);

        onclick();



        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the reply clear list before adding.
                startIndex = 0;
                mAdapter.notifyDataSetChanged();
                mListView.setRefreshing(true);
                getDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRequestData) {
                    // The step is pageSize - 1, not pageSize, so the item dropped from the
                    // previous full page arrives first in this one.
                    startIndex = startIndex + pageSize - 1;
                    mAdapter.notifyDataSetChanged();
                    mListView.setRefreshing(true);
                    getDataFromServer();
                } else {
                    Toast.makeText(getActivity(), "木有数据了~", Toast.LENGTH_SHORT).show();
                    // With nothing left to load, the spinner is closed one second later rather
                    // than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

    }

    private void onclick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of list indexes here, so position - 1 picks the
                // tapped discussion, whose id goes to the detail screen as the extra named id.
                Discussion_List D_list = list.get(position - 1);
                int discussionid = D_list.getId();

                Intent intent = new Intent(getActivity(), DiscussionDetailActivity.class);
                intent.putExtra("id", discussionid);
                startActivity(intent);
            }
        });

    }


    /**
     * Passes the current list and user to the adapter and ends any running refresh; called after
     * page loads, praise replies and broadcasts.
     */
    private void changeData() {
        mAdapter.setData(list,user);
        mListView.onRefreshComplete();
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("updateShare".equals(intent.getAction())) {
                Discussion_List release = (Discussion_List) intent.getSerializableExtra("release");
                // The released discussion is added at index 0 locally, with no server request and
                // no change to startIndex.
                list.add(0, release);
                changeData();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(mReceiver);
    }
}
