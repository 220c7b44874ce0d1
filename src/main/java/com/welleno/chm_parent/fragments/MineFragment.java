/*
 * Profile page for the current baby: sex icon, name, birthday and head portrait, with the portrait
 * also loaded as the page background. It has entries to the settings, messages, own-posts and
 * invite screens, and tapping the portrait opens it full size. init() finds the views and sets
 * this fragment as their click listener. readBabyInfo fills the views in onCreateView and again in
 * each onResume, so changes to the stored login user show up when the page comes back.
 */
package com.welleno.chm_parent.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.ImagePagerActivity;
import com.welleno.chm_parent.activity.InviteActivity;
import com.welleno.chm_parent.activity.MessageActivity;
import com.welleno.chm_parent.activity.MyPublishActivity;
import com.welleno.chm_parent.activity.SettingActivity;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.ImageLoaderUtils;

import java.util.ArrayList;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private View mInflate;
    private ImageView mMine_babysex;
    private TextView mMine_babyname;
    private TextView mMine_babybirthday;
    private ImageView mMine_babyhead;
    private UserInfo user;
    private ImageView mine_background;
    /**
     * Set by readBabyInfo and read by the portrait click; it stays null until a user with a
     * current baby is found.
     */
    private String headPortrait;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_mine, container, false);
        init();
        // Must follow init(), because it writes into the views that init() finds.
        readBabyInfo();
        return mInflate;
    }

    private void readBabyInfo() {

        //用户信息的加载
        user = MyApp.getInstance().readLoginUser();
        // With no user or no current baby the views keep their layout defaults and headPortrait
        // keeps its last value.
        if (user != null && user.getCurrentBaby() != null) {
            //关联宝宝信息
            String birthday = user.getCurrentBaby().getBirthday();
            String realName = user.getCurrentBaby().getRealName();
            headPortrait = user.getCurrentBaby().getHeadPortrait();
            int sex = user.getCurrentBaby().getSex();//性别  0表示女  1表示男

            // Only 0 gets the girl icon; any other value, e.g. 2, gets the boy icon.
            if (sex == 0) {
                mMine_babysex.setImageResource(R.drawable.my_girl_icon_11);
            } else {
                mMine_babysex.setImageResource(R.drawable.my_boy_icon_11);
            }
            mMine_babyname.setText(realName);
            mMine_babybirthday.setText(birthday);
            ImageLoaderUtils.initImage(getActivity(), headPortrait, mMine_babyhead, R.drawable.my_tx_icon);

            // The same portrait URL fills the background, with my_bg passed as its default
            // drawable.
            ImageLoaderUtils.initImage(getActivity(), headPortrait, mine_background, R.mipmap.my_bg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the login user again on every resume, so a baby switched on another screen appears
        // without recreating the view.
        readBabyInfo();
    }


    private void getDataFromServer() {

    }

    private void init() {
        LinearLayout setting = (LinearLayout) mInflate.findViewById(R.id.mine_setting);
        setting.setOnClickListener(this);


        LinearLayout mine_xiaoxi = (LinearLayout) mInflate.findViewById(R.id.mine_xiaoxi);
        mine_xiaoxi.setOnClickListener(this);

        LinearLayout publish = (LinearLayout) mInflate.findViewById(R.id.publish);
        publish.setOnClickListener(this);

        LinearLayout invite = (LinearLayout) mInflate.findViewById(R.id.invite);
        invite.setOnClickListener(this);

        mMine_babyhead = (ImageView) mInflate.findViewById(R.id.mine_babyhead);//宝宝头像照片
        mMine_babyname = (TextView) mInflate.findViewById(R.id.mine_babyname);//宝宝姓名
        mMine_babysex = (ImageView) mInflate.findViewById(R.id.mine_babysex);//宝宝性别
        mMine_babybirthday = (TextView) mInflate.findViewById(R.id.mine_babybirthday);//宝宝生日

        mine_background = (ImageView) mInflate.findViewById(R.id.mine_background);//背景




        mMine_babyhead.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_setting:
                //进入设置界面
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_xiaoxi:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                //进入消息界面
                break;

            case R.id.publish:
                startActivity(new Intent(getActivity(), MyPublishActivity.class));
                //进入我的发布界面
                break;

            case R.id.invite:
                //进入邀请界面
                startActivity(new Intent(getActivity(), InviteActivity.class));
                break;

            case R.id.mine_babyhead:
                //点击头像 放大
                ArrayList<String> url = new ArrayList<>();
                // The viewer gets a one-item list holding the current portrait URL, so image_index
                // 0 points at it.
                url.add(headPortrait);
                Intent intent1 = new Intent(getActivity(), ImagePagerActivity.class);
                intent1.putExtra("image_urls", url);
                intent1.putExtra("image_index", 0);
                startActivity(intent1);
                break;

        }
    }
}
