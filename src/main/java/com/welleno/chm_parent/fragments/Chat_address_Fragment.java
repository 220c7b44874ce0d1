/*
 * Address-book page of the chat screen. Each onResume reloads the logged-in user and sends two
 * independent asynchronous POSTs: one reads the school's chat permission into isCanChatFlag, the
 * other fetches teachers and class babies and hands both lists to TongXunLuAdapter. A tap on a
 * list row is blocked when the flag is 0 or the stored user name is blank; otherwise the position
 * maps to a teacher or, after all teachers, to a baby entry, and ChatActivity opens with that
 * contact's name, picture and id. The fragment's teacherList and babyList fields must match what
 * the adapter shows, because the click handler indexes them directly.
 */
package com.welleno.chm_parent.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.adapter.TongXunLuAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.AddressBook;
import com.welleno.chm_parent.bean.ClassBabyList;
import com.welleno.chm_parent.bean.SchoolInfo;
import com.welleno.chm_parent.bean.TeacherList;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.hxutil.activity.ChatActivity;
import com.welleno.chm_parent.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *   聊天 - 通讯录
 */
public class Chat_address_Fragment extends BaseFragment{

    private View mInflate; // 当前界面的视图
    private TongXunLuAdapter tongXunLuAdapter;
    private AddressBook address = new AddressBook();

    //班级朋友的集合
    private List<ClassBabyList> babyList = new ArrayList<>();  //班级孩子
    private List<AddressBook> addressList = new ArrayList<>();
    private String userRealName; //老师姓名
    private String userHeadPortrait;   //老师头像
    /**
     * Defaults to 1, so chat is allowed until the server says 0.
     */
    private int isCanChatFlag=1; // 是否禁止聊天标示

    //老师
    private List<TeacherList> teacherList = new ArrayList<>();
    private String teacheruserHeadPortrait;  //老师头像
    private int TeacherID;  //老师id
    private ImageView empty_iv;
    private TextView empty_tv;


    private int userId;
    /**
     * Reassigned in every onResume before either request runs, because both request methods build
     * their parameters from it.
     */
    private UserInfo user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_chat_chat_, container, false);
        init();

        return mInflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        user = MyApp.getInstance().readLoginUser();
        // The two requests have no ordering between them, so the list can be filled and tapped
        // before the permission response arrives.
        getStateFromServer();
        getDataFromServer();
    }

    //获取学校限制聊天
    private void getStateFromServer() {
        OkHttpUtils.post().url(Constant.getschoolinfo)
                .addParams("schoolId", user.getSchoolId() + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Responses can arrive after the fragment has detached, when getActivity() is null
                // and there is no context for the Toast.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) return;
                JSONObject result = com.alibaba.fastjson.JSON.parseObject(response);
                if (!result.getBoolean("success")) {
                    Toast.makeText(getActivity(), result.getString("info"), Toast.LENGTH_SHORT).show();
                } else {
                    SchoolInfo data = result.getObject("data", SchoolInfo.class);
                    // Changes only on a successful response, so after an error the flag keeps its
                    // last successful value.
                    isCanChatFlag = data.getIsCanChat();
                }
            }
        });
    }

    //个人通讯录  获取接口
    private void getDataFromServer() {
        // Posts the user id and the sysToken taken from the user's token object as form
        // parameters.
        OkHttpUtils.post().url(Constant.addressbook).addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "获取通讯录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) return;
                JSONObject result = JSON.parseObject(response);
                Log.e("onResponse", "s=====" + response);
                if (!result.getBoolean("success")) {
                    // On an unsuccessful response the lists stay unchanged and handling passes to
                    // MyApp's shared routine with the current user.
                    MyApp.getInstance().getCommonInterface(getActivity(), user);
                } else {
                    if (result.getBoolean("success")) {

                        AddressBook obj = result.getObject("obj", AddressBook.class);

                        // Replaced, not merged, so the click handler always indexes the same lists
                        // the adapter was just given.
                        babyList = obj.getBabyList();
                        teacherList = obj.getTeacherList();
                        // onItemClick treats positions below teacherList.size() as teachers and
                        // the rest as babies, so the row order shown must follow that split.
                        tongXunLuAdapter.setData(babyList, teacherList);
                    }
                }
            }
        });
    }

    private void init() {

        empty_iv = (ImageView) mInflate.findViewById(R.id.empty_iv);
        empty_tv = (TextView) mInflate.findViewById(R.id.empty_tv);
        // Hidden at setup, and nothing in this class shows them again.
        empty_iv.setVisibility(View.GONE); //设置背景图片不可见
        empty_tv.setVisibility(View.GONE);

        // Read once when the view is built, so the click handler keeps this value until the view
        // is created again.
        final String username = MyApp.getInstance().getUserName();
        ListView listView = (ListView) mInflate.findViewById(R.id.list);
        tongXunLuAdapter = new TongXunLuAdapter(getActivity());
        listView.setAdapter(tongXunLuAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Created before the checks but started only on the path where chat is allowed and
                // the user name is set.
                Intent intent = new Intent(getActivity(), ChatActivity.class);

                // 0 是禁止聊天功能
                if (isCanChatFlag== 0) {
                    Toast.makeText(getActivity(), "聊天功能已被关闭", Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtils.isBlank(username)) {
                        Toast.makeText(getActivity(), "用户名为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else {

                        // With 2 teachers and 3 babies, positions 0 and 1 pick teachers, and
                        // positions 2 to 4 map to babyList indices 0 to 2 through position - 2.
                        if (position < teacherList.size()) {   //老师
                            intent.putExtra("userName", teacherList.get(position).getRealName());
                            intent.putExtra("userPic", teacherList.get(position).getHeadPortrait());
                            intent.putExtra("userId", teacherList.get(position).getId() + "");
                        } else if (teacherList.size() <= position && position < teacherList.size() + babyList.size()) {//班级孩子
                            intent.putExtra("userName", babyList.get(position - teacherList.size()).getParentName());
                            intent.putExtra("userPic", babyList.get(position - teacherList.size()).getHeadPortrait());
                            // For a baby row the extras carry the parent's name and user id along
                            // with the entry's head portrait.
                            intent.putExtra("userId", babyList.get(position - teacherList.size()).getUserId() + "");
                        }
                        startActivity(intent);
                    }
                }
            }
        });
    }


}
