/*
 * Hosts five news tabs in a ViewPager with a tab indicator. The adapter serves fragments from a
 * fixed list and titles from a parallel string array. Any click on a registered view closes the
 * screen.
 */
package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.Tabs.TabPagerIndicator;
import com.welleno.chm_parent.fragments.LifetFragment;
import com.welleno.chm_parent.fragments.MirrorFragment;
import com.welleno.chm_parent.fragments.PushFragment;
import com.welleno.chm_parent.fragments.TeachFragment;
import com.welleno.chm_parent.fragments.TopFragment;

import java.util.ArrayList;
import java.util.List;

public class TopActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Title i labels page i. getCount uses the fragment list size, so this array needs at least as
	 * many entries as there are fragments, in the same order.
	 */
	private String[] Tttle = { "头条", "推荐", "锦囊", "教学", "生活" };
	private List<Fragment> list_fragment = new ArrayList<Fragment>();
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tou_tiao);
		init();

	}

	private void init() {
		ImageView topnews_back = (ImageView) findViewById(R.id.topnews_back);
		topnews_back.setOnClickListener(this);
		ViewPager toutiao_vp = (ViewPager) findViewById(R.id.toutiao_vp);
		TabPagerIndicator tab = (TabPagerIndicator) findViewById(R.id.tabs);
		// The order added here is the page order, and it must match the titles array.
		list_fragment.add(new TopFragment());
		list_fragment.add(new PushFragment());
		list_fragment.add(new MirrorFragment());
		list_fragment.add(new TeachFragment());
		list_fragment.add(new LifetFragment());
		toutiao_vp.setAdapter(new TabAdapter(getSupportFragmentManager()));
		// The indicator is bound after the adapter is set, so it can read the page count and
		// titles.
		tab.setViewPager(toutiao_vp);

	}

	class TabAdapter extends FragmentPagerAdapter {
		public TabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances created in init rather than making new fragments on each call.
			return list_fragment.get(position);
		}

		@Override
		public int getCount() {

			return list_fragment.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return Tttle[position];
		}
	}

	@Override
	public void onClick(View v) {
		// Closes the screen for any clicked view. Only the back image registers this listener.
		finish();
	}
}
