package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.fragments.StartFragment;
import com.welleno.chm_parent.util.SharePreferenceUtils;

/**
 * Launcher: the first run shows the four guide pages, whose last button leads to login; later
 * runs go straight to the main screen when a user is saved, else to login.
 */
public class StartActivity extends BaseActivity {

    /**
     * Each page index 0 to 3 is passed to its StartFragment as the "position" argument.
     */
    private static final int PAGE_COUNT = 4;

    private ViewPager mStart_vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same flag StartFragment clears when its last page's button is tapped.
        if (SharePreferenceUtils.readFirstTime(this)) {
            setContentView(R.layout.activity_start);
            init();
        } else {
            // A saved user skips login and goes straight to the main screen.
            if (MyApp.getInstance().readLoginUser() != null) {
                startActivity(new Intent(this, MainActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            // Closed after the hand-off, so Back does not return to this empty launcher.
            finish();
        }
    }

    private void init() {
        mStart_vp = (ViewPager) findViewById(R.id.start_vp);
        mStart_vp.setAdapter(new StartPagerAdapter(getSupportFragmentManager()));
    }

    class StartPagerAdapter extends FragmentPagerAdapter {

        public StartPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for that position,
            // so the argument is set once per page.
            StartFragment fragment = new StartFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
