/*
 * Pages through full-screen images with a ViewPager whose adapter makes one ImageView per page on
 * demand and removes it when the pager destroys the page. The adapter and the counter both read
 * the urls list from the intent, and every page change updates the counter. The starting page is
 * set after the adapter is attached.
 */
package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.util.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * Full-screen photos of "image_urls" (an ArrayList of urls, put as Serializable), opened at
 * "image_index", with an "n/total" counter; a tap closes it.
 */
public class ImagePagerActivity extends BaseActivity {

    private ViewPager mImage_pager;
    private TextView mImage_indicator;
    /**
     * Read by getCount and showIndicator, so it must be set before init attaches the adapter.
     */
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // The cast assumes the extra holds an ArrayList of String.
        urls = (ArrayList<String>) getIntent().getSerializableExtra("image_urls");
        int index = getIntent().getIntExtra("image_index", 0);
        init();
        // The adapter from init must already be attached for the pager to move to index.
        mImage_pager.setCurrentItem(index);
        // Set directly: for index 0 the page does not change, so the pager fires no page-selected
        // event.
        showIndicator(index);
    }

    private void init() {
        mImage_pager = (ViewPager) findViewById(R.id.image_pager);
        mImage_indicator = (TextView) findViewById(R.id.image_indicator);
        mImage_pager.setAdapter(new ImagePagerAdapter());
        mImage_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    private void showIndicator(int position) {
        // Position is zero-based, so position 0 of 3 shows "1/3".
        mImage_indicator.setText((position + 1) + "/" + urls.size());
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A null url (e.g. a baby without a photo) shows the logo.
            ImageLoaderUtils.initImage(ImagePagerActivity.this, urls.get(position), imageView, R.drawable.logo);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The view fills the pager; destroyItem later removes this same view.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
