/*
 * Builds the home screen: a pull-to-refresh list whose header holds an ad banner, a week grid of
 * day plans and two news headlines, plus a popup for the newest notice. onCreateView reads the
 * user, builds and posts the popup, works out today's grid slot, wires the views and requests the
 * home data. The response fills the banner, grid and headlines. Drawing the grid is also what
 * fills the list: the selected cell hands its plans to HomeAdapter. On the first onResume the
 * newest notice is fetched and compared with the saved id, so the popup either shows it or closes.
 */
package com.welleno.chm_parent.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.NoticeActivity;
import com.welleno.chm_parent.activity.NoticeDetailActivity;
import com.welleno.chm_parent.activity.StudentAttendanceActivity;
import com.welleno.chm_parent.activity.TopActivity;
import com.welleno.chm_parent.activity.WebActivity;
import com.welleno.chm_parent.adapter.HomeAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.AdInfo;
import com.welleno.chm_parent.bean.DayPlanGroupList;
import com.welleno.chm_parent.bean.DayPlans;
import com.welleno.chm_parent.bean.NewsHeadline;
import com.welleno.chm_parent.bean.Notice;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.home_calendar_util.SpecialCalendar;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.util.SharePreferenceUtils;
import com.welleno.chm_parent.widget.ImageCycleView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import pl.droidsonroids.gif.GifImageView;

public class HomeFragment extends BaseFragment {
    private PullToRefreshListView mListView;
    private View mInflate;
    private HomeAdapter mAdapter;
    private Handler mHandler = new Handler();
    private GridAdapter mGridAdapter;
    private ImageCycleView mHome_vp;
    private TextView mNewsHead1;
    private TextView mNewsHead2;
    private ArrayList<String> advs;
    private List<AdInfo> adInfoList = new ArrayList<>();
    private List<DayPlanGroupList> dayPlanGroupList = new ArrayList<>();
    private List<DayPlans> dayPlan = new ArrayList<>();
    private GridView mHome_gv;
    private int classId;
    private int startIndex;//开始条数
    /**
     * Index of the highlighted grid cell; getTodayPosition sets it before any data arrives, grid
     * clicks replace it, and GridAdapter loads the plans of the matching cell into the list.
     */
    private int selectedposition = -1;
    private String sys_year = "";// 获取当前时间的年份
    private String sys_month = "";// 获取当前时间的月份
    private String sys_day = "";// 当前天
    private String currentDate; //当前日期
    private boolean isRequestData = true;

    /**
     * 0 until the first onPause, then 1; onResume fetches the newest notice only while it is 0 and
     * otherwise just dismisses the popup.
     */
    private int isShowFirstNotice = 0;//控制显示第一个公告

    /**
     * Id of the last notice shown in the popup, loaded from shared preferences in init() and
     * compared with the newest one in getFirstNotice.
     */
    private Integer noticeId;//公告的id

    private List<Notice> mList = new ArrayList<>();
    private PopupWindow mPopupWindow;

    private UserInfo user;
    private TextView mNoticeTitle;
    private TextView mNoticecontent;
    private Notice firstNotice;
    private int flag = 0;

    private ImageView mEmpty_iv;
    private TextView mEmpty_tv;
    private ImageView empty_iv;
    private TextView empty_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_home, container, false);

        // Kept in a field because getFirstNotice later reads the school and class ids from it;
        // getServerData reads the login user again by itself.
        user = MyApp.getInstance().readLoginUser();
        // Runs before init(); the popup shows once this view is attached to the window. It also
        // needs the user read just above.
        initPopUpWindow();

        //首先获取当前日期
        getCurrentDate();

        //找当前时间对应于日历中的位置
        getTodayPosition();

        //初始化布局
        init();
        // Must follow init(), which creates mListView and mAdapter that the refresh listener uses.
        bind();
        fillData();
        return mInflate;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Posted behind the popup's showing (see initPopUpWindow): this request either fills it
        // with a newer notice or dismisses it.
        mInflate.post(new Runnable() {
            @Override
            public void run() {
                if (isShowFirstNotice == 0) {
                    getFirstNotice();
                } else {
                    mPopupWindow.dismiss();
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Every later onResume then dismisses the popup instead of requesting again, so the notice
        // check runs once per fragment instance.
        isShowFirstNotice = 1;
        Log.e("onPause", "" + isShowFirstNotice);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "" + isShowFirstNotice);
    }

    /**
     * 获取当前日期  时间
     */
    private void getCurrentDate() {
        // The yyyy-MM-dd text is split on '-' into three strings; month and day keep their leading
        // zero (e.g. "07") and only become numbers (7) when getTodayPosition parses them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(new Date());
        sys_year = currentDate.split("-")[0];
        sys_month = currentDate.split("-")[1];
        sys_day = currentDate.split("-")[2];
    }

    /**
     * 找到今天在一周中的位置
     */
    public int getTodayPosition() {
        SpecialCalendar sc = new SpecialCalendar();
        // Needs getCurrentDate() to have run first: the three fields start as empty strings and
        // Integer.parseInt would throw on them.
        int todayWeek = sc.getWeekDay(Integer.parseInt(sys_year), Integer.parseInt(sys_month), Integer.parseInt(sys_day));

        // Maps the week-day value to a grid slot: 0 goes to the last slot, 6, and any other value
        // n goes to n - 1, e.g. 3 gives slot 2.
        if (todayWeek == 0) {
            selectedposition = 6;
        } else {
            selectedposition = todayWeek - 1;
        }
        return selectedposition;
    }

    private void bind() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mAdapter.notifyDataSetChanged();
                mListView.setRefreshing(true);
                getServerData();
                // The spinner stops after a fixed 300 ms whether or not getServerData's response
                // has arrived; the data fills in whenever it comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 300);
            }
        });
    }

    /**
     * 填充数据
     */
    private void fillData() {
        //加载数据
        getServerData();
    }

    /**
     * 从服务器获取数据
     */
    private void getServerData() {
        // A null user skips the baby check and keeps classId from the last call (0 before any); a
        // user without a current baby gets a toast and no request is sent.
        UserInfo user = MyApp.getInstance().readLoginUser();
        if (user != null) {
            if (user.getCurrentBaby() == null) {
                Toast.makeText(getActivity(), "您还未关联宝宝，请先联系管理员", Toast.LENGTH_SHORT).show();
                return;
            }
            classId = user.getCurrentBaby().getClassId();
        }


        OkHttpUtils
                .post()
                .url(Constant.homedata)
                .addParams("classId", classId + "")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        Log.e("::::","ss==="+s);
                        JSONObject result = JSON.parseObject(s);
                        boolean success = result.getBoolean("success");
                        // On failure the server's info text is shown, and the banner, grid and
                        // headlines keep their current content.
                        if (!success) {//success==false不成功
                            Toast.makeText(getActivity(), result.getString("info"),Toast.LENGTH_SHORT).show();
                        } else if (result.getBoolean("success")) {
                            //广告
                            adInfoList = JSONArray.parseArray(result.getString("adInfoList"), AdInfo.class);
                            // Each successful response replaces the ad list and rebuilds the
                            // banner from it.
                            addBanner();
                            dayPlanGroupList = JSONArray.parseArray(result.getString("dayPlanGroupList"), DayPlanGroupList.class);
                            // Replacing the list and notifying the grid re-runs
                            // GridAdapter.getView, which also hands the selected day's plans to
                            // the list adapter.
                            mGridAdapter.notifyDataSetChanged();
                            List<NewsHeadline> newsHeadlineList = JSONArray.parseArray(result.getString("newsHeadlineList"), NewsHeadline.class);

                            // One item fills the first headline, two or more the first two; an empty
                            // list leaves the old text.
                            if (newsHeadlineList != null && newsHeadlineList.size() > 0) {
                                if (newsHeadlineList.size() == 1) {
                                    mNewsHead1.setText(newsHeadlineList.get(0).getTitle());//头条
                                } else {
                                    mNewsHead1.setText(newsHeadlineList.get(0).getTitle());
                                    mNewsHead2.setText(newsHeadlineList.get(1).getTitle());
                                }
                            }

                        }
                    }
                });
    }

    private void addBanner() {
        // A null ad list leaves the banner as it was.
        if (adInfoList != null) {
            advs = new ArrayList();
            // Picture URLs are added in list order, so banner index i matches adInfoList.get(i) in
            // onImageClick.
            for (int i = 0; i < adInfoList.size(); i++) {
                advs.add(adInfoList.get(i).getPic());

            }
            mHome_vp.setImageResources(advs, new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void displayImage(String s, ImageView imageView) {
                    ImageLoaderUtils.initImage(getActivity(), s, imageView, R.drawable.mr_icon_03);
                }

                @Override
                public void onImageClick(int i, View imageView) {
                    // Reads adInfoList at click time, so a click after a refresh uses the newest
                    // list.
                    String url = adInfoList.get(i).getUrl();
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    //点击图片跳转到新的界面
                }
            });
        }
    }

    /**
     * 初始化布局
     */
    private void init() {
        // Read here so that getFirstNotice, which runs from onResume after this, has the saved id
        // to compare with.
        noticeId = SharePreferenceUtils.readNoticeId(getActivity());
        //头布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_lv_header, null);


        //打卡
        TextView daka = (TextView) mInflate.findViewById(R.id.daka);
        daka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StudentAttendanceActivity.class));
            }
        });

        //公告
        LinearLayout notice = (LinearLayout) mInflate.findViewById(R.id.notice);
        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NoticeActivity.class));
            }
        });


        // The headline, banner and grid views are found in the list header inflated above, not in
        // mInflate.
        mNewsHead1 = (TextView) view.findViewById(R.id.newsHead1);
        mNewsHead2 = (TextView) view.findViewById(R.id.newsHead2);
        mHome_vp = (ImageCycleView) view.findViewById(R.id.home_vp);
        mHome_gv = (GridView) view.findViewById(R.id.home_gv);
        // The grid starts with the empty dayPlanGroupList and shows no cells until getServerData
        // fills it.
        mGridAdapter = new GridAdapter();
        mHome_gv.setAdapter(mGridAdapter);

        onclick();

        //下拉刷新
        mListView = (PullToRefreshListView) mInflate.findViewById(R.id.list_view);
        ListView refreshableView = mListView.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require.
        refreshableView.addHeaderView(view);

        mAdapter = new HomeAdapter(getActivity());
        mListView.setAdapter(mAdapter);


        //点击进入头条
        LinearLayout toutiao_ll = (LinearLayout) view.findViewById(R.id.toutiao_ll);
        toutiao_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TopActivity.class));
            }
        });
    }

    private void onclick() {
        mHome_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the selection changes, and no request is made; redrawing the grid makes
                // getView push the new day's plans into the list adapter.
                selectedposition = position;
                mGridAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Renders one cell per day group with its week-day label and date number, and is also the
     * place where the list below gets its data.
     */
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field on each call, so after notifyDataSetChanged it follows the list that
            // getServerData replaced.
            return dayPlanGroupList.size();
        }

        @Override
        public Object getItem(int position) {
            return dayPlanGroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new item view is inflated on every call; convertView is not reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //布局转换
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.home_gv_item, null);
            //控件的实例化
            TextView gv_tv = (TextView) inflate.findViewById(R.id.gv_tv);
            TextView date_tv = (TextView) inflate.findViewById(R.id.date_tv);

            //设置数据
            DayPlanGroupList list = dayPlanGroupList.get(position);
            String dateNum = list.getDateNum();//获取的是时间  15
            String weekDayNum = list.getWeekDayNum();//获取的是星期 星期五

            gv_tv.setText(weekDayNum);
            date_tv.setText(dateNum);

            //选中的日期刷新列表
            if (selectedposition == position) {
                date_tv.setTextColor(getResources().getColor(R.color.white));
                date_tv.setBackgroundResource(R.drawable.home_shape);
                // The selected cell's plans replace the list adapter's data while the grid draws.
                // If selectedposition is not below getCount (e.g. slot 6 with five groups), no
                // cell is highlighted and the list keeps its previous plans.
                dayPlan = list.getDayPlans();
                mAdapter.setData(dayPlan);
            } else {
                date_tv.setTextColor(getResources().getColor(R.color.black));
                date_tv.setBackgroundResource(R.drawable.home_shape1);
            }


            return inflate;
        }
    }

    /**
     * Called from onResume's posted task; it needs noticeId, loaded in init(), and the popup views
     * built in initPopUpWindow.
     */
    public void getFirstNotice() {
        // Without a user or a current baby there is no school or class to ask about, so the popup
        // just closes.
        if (user == null || user.getCurrentBaby() == null) {
            mPopupWindow.dismiss();
            return;
        }
        // Asks for a single notice (startIndex 0, pageSize 1) for the user's school and the baby's
        // class, i.e. the first item the server lists.
        OkHttpUtils
                .post()
                .url(Constant.GET_NOTICE)
                .addParams("isMain", "0")
                .addParams("schoolId", "" + user.getSchoolId())
                .addParams("startIndex", "0")
                .addParams("pageSize", "1")
                .addParams("classId", "" + user.getCurrentBaby().getClassId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e("ddddd", "response====" + response);
                        JSONObject object = JSON.parseObject(response);
                        // Every outcome except a new notice closes the popup: an error, success
                        // false, an empty list, or an id equal to the saved one.
                        boolean success = object.getBoolean("success");
                        if (success) {
                            mList = JSONArray.parseArray(object.getString("list"), Notice.class);
                            if (mList.size() == 0) {
                                mPopupWindow.dismiss();
                            } else if (mList.size() != 0) {

                                firstNotice = mList.get(0);
                                Integer id = firstNotice.getId();  //得到最新的数据
                                // Integer.equals compares values, so an id equal to the saved one
                                // counts as already seen.
                                if (noticeId.equals(id)) {
                                    mPopupWindow.dismiss();
                                } else {
                                    // The id is saved before the user reads the notice, so the
                                    // next check treats it as seen even if the popup is closed at
                                    // once.
                                    noticeId = id;
                                    SharePreferenceUtils.saveNoticeId(getActivity(), noticeId);//比较结果不同，刷新 重新写入
                                    mNoticeTitle.setText(firstNotice.getTitle());
                                    // The content is parsed as HTML so that its tags render as
                                    // styled text.
                                    mNoticecontent.setText(Html.fromHtml(firstNotice.getContent()));
                                }
                            }
                        } else {
                            Log.e("onResponse", response);
                            mPopupWindow.dismiss();
                        }
                    }
                });
    }

    public void initPopUpWindow() {
        //把布局转换成View对象
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_notice, null);

        RelativeLayout center = (RelativeLayout) contentView.findViewById(R.id.popnotice_rl_center);
        // Opens the detail of whatever id noticeId holds at click time, i.e. the one
        // getFirstNotice last stored.
        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                intent.putExtra("noticeId", noticeId);
                intent.putExtra("FLAG", true);
                startActivity(intent);
            }
        });

        mNoticeTitle = (TextView) contentView.findViewById(R.id.popnotice_tv_noticetitle);
        mNoticecontent = (TextView) contentView.findViewById(R.id.popnotice_tv_content);
        GifImageView mNoticegif = (GifImageView) contentView.findViewById(R.id.popnotice_gv_image);

        mNoticegif.setImageResource(R.drawable.loading);

        ImageView close = (ImageView) contentView.findViewById(R.id.popnotice_iv_close);

        mPopupWindow = new PopupWindow(contentView);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // A background, focus and outside-touchable together let a tap outside or the back key
        // dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //展示的时机：布局挂到窗口上之后才有窗口令牌
        mInflate.post(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.showAtLocation(mInflate, Gravity.CENTER, 0, 0);
            }
        });
        //设置背景透明度
        backgroundAlpha(0.5f);

        // The window is dimmed to 0.5 as soon as the popup is built, before it shows. Each
        // dismissal (close button, outside touch, getFirstNotice) runs this listener, which sets
        // the window back to 1.0.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });


    }

    /**
     * Changes the alpha of the whole activity window, not only the fragment; e.g. 0.5 draws the
     * activity half transparent behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
