/*
 * Switches among four fragments with one bottom-bar TextView each; index 0 to 3 selects the same
 * tab in TAGS, mTabs and createFragment. showTab does the switch in a single transaction: it adds
 * or shows the chosen fragment, hides the rest and recolours the bar. mCurrent records which tab
 * is active. A registered receiver finishes the activity on the "FINISH" action, and onDestroy
 * unregisters it.
 */
package com.welleno.chm_parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.fragments.ChatFragment;
import com.welleno.chm_parent.fragments.DiscussionFragment;
import com.welleno.chm_parent.fragments.HomeFragment;
import com.welleno.chm_parent.fragments.MineFragment;

/**
 * Main screen: the bottom bar 首页/讨论/聊天/我的 switches four fragments, each added once and then
 * shown or hidden. Closes on the "FINISH" broadcast SettingActivity sends after logout.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order must match mTabs and the cases in createFragment.
     */
    private static final String[] TAGS = {"home", "discussion", "chat", "mine"};

    private TextView[] mTabs = new TextView[4];
    /**
     * -1 so the first showTab(0) in onCreate is not skipped.
     */
    private int mCurrent = -1;

    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "FINISH" broadcast without isFinish set to true is ignored.
            if (intent.getBooleanExtra("isFinish", false)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        showTab(0);

        IntentFilter filter = new IntentFilter("FINISH");
        // "FINISH" is only sent from inside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flag argument exists from API 33; older versions use the two-argument call.
            registerReceiver(mFinishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mFinishReceiver, filter);
        }
    }

    private void init() {
        mTabs[0] = (TextView) findViewById(R.id.main_home);
        mTabs[1] = (TextView) findViewById(R.id.main_discussion);
        mTabs[2] = (TextView) findViewById(R.id.main_chat);
        mTabs[3] = (TextView) findViewById(R.id.main_mine);
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home:
                showTab(0);
                break;
            case R.id.main_discussion:
                showTab(1);
                break;
            case R.id.main_chat:
                showTab(2);
                break;
            case R.id.main_mine:
                showTab(3);
                break;
        }
    }

    /**
     * Adds the tab's fragment the first time it is chosen and hides the others, so each keeps
     * its state while another tab is shown.
     */
    private void showTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == mCurrent) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // Lookup by tag reuses a fragment the FragmentManager already holds, e.g. after
            // recreation, instead of adding a duplicate.
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    ft.add(R.id.main_content, createFragment(i), TAGS[i]);
                } else {
                    ft.show(fragment);
                }
                // The chosen tab gets the title colour and every other tab gets gray.
                mTabs[i].setTextColor(getResources().getColor(R.color.title_bg));
            } else {
                if (fragment != null) {
                    ft.hide(fragment);
                }
                mTabs[i].setTextColor(getResources().getColor(R.color.text_gray));
            }
        }
        ft.commit();
        // Updated only after commit, so the early return compares against the tab last committed.
        mCurrent = index;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new DiscussionFragment();
            case 2:
                return new ChatFragment();
            case 3:
                return new MineFragment();
            // Index 0, and any index outside 1 to 3, gives the home fragment.
            default:
                return new HomeFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mFinishReceiver);
    }
}
