/*
 * Lists the signed-in user's babies and lets a tap make one of them the current baby. init wires
 * the list and the back button once, and onResume reloads from the server each time the screen
 * shows. A tap sends the chosen id to checkDefaultBaby, which saves the returned baby on the user
 * and then calls getDataFromServer again. Both requests read the user's id and token from the
 * inherited user field, and both callbacks hand server-refused replies to the app's common
 * handler.
 */
package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.adapter.MyBabyAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.BabyList;
import com.welleno.chm_parent.bean.CurrentBaby;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的宝宝: the user's babies, the default one marked; tapping a baby makes it the current one.
 * The list reloads on every resume, so edits made in BabyInfoActivity show on return.
 */
public class MyBabyActivity extends BaseActivity implements View.OnClickListener {

    private ListView mMybaby_lv;
    private MyBabyAdapter mAdapter;
    /**
     * Shared by the adapter and the row click handler, so a row's position indexes straight into
     * it; a plain ListView has no header row to offset.
     */
    private List<BabyList> list = new ArrayList<BabyList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_baby);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so loading here covers the first display as well as
        // every return.
        getDataFromServer();
    }

    private void init() {
        TextView mybaby_back = (TextView) findViewById(R.id.mybaby_back);
        mybaby_back.setOnClickListener(this);
        mMybaby_lv = (ListView) findViewById(R.id.mybaby_lv);
        mAdapter = new MyBabyAdapter(this);
        mMybaby_lv.setAdapter(mAdapter);
        mMybaby_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped baby's id is sent; nothing changes locally until the server
                // confirms the switch.
                checkDefaultBaby(list.get(position).getId());
            }
        });
    }

    /**
     * Posts the user's id and token and replaces the whole list with the reply, so the screen
     * always shows the server's current set rather than appending to an old one.
     */
    private void getDataFromServer() {
        OkHttpUtils
                .post()
                .url(Constant.getBabylist)
                .addParams("userId", "" + user.getId())
                .addParams("userToken", user.getUserToken().getSysToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(MyBabyActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        if (!result.getBoolean("success")) {
                            Toast.makeText(MyBabyActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                            // A refused reply shows the server's info text and leaves the old rows
                            // on screen.
                            MyApp.getInstance().getCommonInterface(MyBabyActivity.this, user);
                        } else {
                            List<BabyList> babyLists = JSONArray.parseArray(result.getString("list"), BabyList.class);
                            // Cleared first so repeated resumes don't stack copies; a missing
                            // "list" parses to null and leaves the list empty.
                            list.clear();
                            if (babyLists != null) {
                                list.addAll(babyLists);
                            }
                            // The same list object goes to the adapter each time, so the rows
                            // always match the positions the click handler reads.
                            mAdapter.setData(list);
                        }
                    }
                });
    }

    /**
     * 切换当前宝宝: the returned baby becomes the saved user's current one, then the list is
     * reloaded so the default mark moves.
     */
    private void checkDefaultBaby(int babyId) {
        OkHttpUtils
                .post()
                .url(Constant.checkdefaultbaby)
                .addParams("userId", "" + user.getId())
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("babyId", "" + babyId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(MyBabyActivity.this, "切换失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        if (!result.getBoolean("success")) {
                            Toast.makeText(MyBabyActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                            MyApp.getInstance().getCommonInterface(MyBabyActivity.this, user);
                        } else {
                            // The reply's "obj" holds the new current baby; both the object and
                            // its id are set on the user before saving, so screens that read the
                            // saved user see the switch.
                            CurrentBaby baby = result.getObject("obj", CurrentBaby.class);
                            user.setCurrentBaby(baby);
                            user.setCurrentBabyId(baby.getId());
                            MyApp.getInstance().saveUserInfo(user);
                            Toast.makeText(MyBabyActivity.this, "切换成功", Toast.LENGTH_SHORT).show();
                            getDataFromServer();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mybaby_back:
                finish();
                break;
        }
    }
}
