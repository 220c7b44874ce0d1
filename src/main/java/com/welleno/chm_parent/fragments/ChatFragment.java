/*
 * Chat screen that inflates its layout, puts two child pages (a chat list and an address book)
 * into a ViewPager and binds a TabPagerIndicator to that pager. The pages come from fragmentsList
 * and their titles from Tttle, both read by position in chat_FragmentAdapter, so the two must keep
 * the same length and order. All wiring happens in init, which onCreateView calls each time the
 * view is created.
 */
package com.welleno.chm_parent.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.Tabs.TabPagerIndicator;

import java.util.ArrayList;

/**
 * 聊天
 */
public class ChatFragment extends BaseFragment {


    private Handler mHandler = new Handler();
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentsList;
    private View mInflate;
    private int currentIndex = 0;

    private TextView tab1Tv;
    private TextView tab2Tv;

    private int offset = 0;// 动画图片偏移量
    private ImageView mChat_cursor;  // 滑块图片

    private int leftMargin = 0;
    private int screenWidth = 0; //屏幕宽度
    private int screen1_4;       // 屏幕宽度的1/4

    private LinearLayout.LayoutParams lp;

    private ListView mListView;

    /**
     * Indexed directly by getPageTitle, so a page added to fragmentsList needs a title at the same
     * position here.
     */
    private String[] Tttle = {"聊天", "通讯录"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_chat, container, false);
        init();
        return mInflate;

    }


    private void init() {
        // 初始化ViewPager
        mViewPager = (ViewPager) mInflate.findViewById(R.id.chat_vp);

        TabPagerIndicator tab = (TabPagerIndicator) mInflate.findViewById(R.id.chat_tabs);

        // A fresh pair of child fragments is built on every onCreateView.
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new Chat_chat_Fragment());
        fragmentsList.add(new Chat_address_Fragment());
        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        mViewPager.setAdapter(new chat_FragmentAdapter(getChildFragmentManager()));

        // Bound after setAdapter so the pager already has its adapter when the indicator attaches.
        tab.setViewPager(mViewPager);


    }


    /**
     * Serves pages straight from fragmentsList, and FragmentPagerAdapter calls getItem only for
     * positions its manager has not yet created.
     */
    class chat_FragmentAdapter extends FragmentPagerAdapter{

        public chat_FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Tttle[position];
        }
    }



}
