/*
 * Discussion screen with two tabbed pages, one for the same class and one for the same school,
 * held in a ViewPager and bound to a TabPagerIndicator. Pages come from fragmentsList and titles
 * from Tttle, both read by position in tlq_FragmentAdapter, so the two lists must stay aligned in
 * length and order. A separate toFaBu button opens ReleaseActivity to post something, passing an
 * isFirst flag. init runs on each onCreateView, so the pages and the click listener are rebuilt
 * each time the view is created.
 */
package com.welleno.chm_parent.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.Tabs.TabPagerIndicator;
import com.welleno.chm_parent.activity.ReleaseActivity;
import com.welleno.chm_parent.bean.UserInfo;

import java.util.ArrayList;

/**
 *  讨论区
 */
public class DiscussionFragment extends BaseFragment {

    private ViewPager viewPager;

    private View mInflate;

    private ArrayList<Fragment> fragmentsList;
    private UserInfo user;

    /**
     * getPageTitle indexes this array directly, so it must have one entry per page in
     * fragmentsList.
     */
    private String[] Tttle = {"同班", "同校"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_tao_lun_qu, container, false);

        init();


        return mInflate;
    }


    private void init() {
        viewPager = (ViewPager) mInflate.findViewById(R.id.vp);

        TabPagerIndicator tab = (TabPagerIndicator) mInflate.findViewById(R.id.discussion_tabs);

        fragmentsList = new ArrayList<>();
        fragmentsList.add(new TheClassFragment());
        fragmentsList.add(new TheSchoolFragment());

        // The child fragment manager makes the two pages children of this fragment rather than of
        // the activity.
        viewPager.setAdapter(new tlq_FragmentAdapter(getChildFragmentManager()));
        // Bound after setAdapter so the pager already has its adapter when the indicator attaches.
        tab.setViewPager(viewPager);

        LinearLayout toFaBu = (LinearLayout) mInflate.findViewById(R.id.toFaBu);
        toFaBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReleaseActivity.class);
                // Sent as the String "1", so the receiving activity has to read it with
                // getStringExtra rather than as a number or boolean.
                intent.putExtra("isFirst","1");
                startActivity(intent);
            }
        });


    }

    /**
     * Serves pages by position from fragmentsList, and FragmentPagerAdapter calls getItem only for
     * pages its manager has not yet created.
     */
    class tlq_FragmentAdapter extends FragmentPagerAdapter {

       public tlq_FragmentAdapter(FragmentManager fm) {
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
