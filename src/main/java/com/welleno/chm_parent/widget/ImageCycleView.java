/*
 * Banner pager: a ViewPager fills the frame, and setImageResources installs an adapter with one
 * page per URL. Each page is a centre-cropped ImageView built when the pager asks for it. The
 * caller's listener loads the URL into that view through displayImage and gets clicks with the
 * page index, so the caller decides how images are loaded. Pages the pager drops are removed from
 * it and built again when needed.
 */
package com.welleno.chm_parent.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 广告轮播：每个图片地址一页，图片由调用方加载，点击回调页码
 */
public class ImageCycleView extends FrameLayout {

    private ViewPager mViewPager;

    public ImageCycleView(Context context) {
        super(context);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the pager exists before setImageResources can be called.
     */
    private void init(Context context) {
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置轮播图片
     *
     * @param imageUrlList 图片地址，页码与列表下标一致
     * @param listener     加载图片和点击的回调
     */
    public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener listener) {
        // A new adapter each time, so a refreshed list replaces every page.
        mViewPager.setAdapter(new ImageCycleAdapter(imageUrlList, listener));
    }

    /**
     * Keeps its own copy of the URLs, so later changes to the caller's list do not alter the page
     * count the pager was given.
     */
    private class ImageCycleAdapter extends PagerAdapter {

        private final ArrayList<String> mUrls;
        private final ImageCycleViewListener mListener;

        ImageCycleAdapter(ArrayList<String> urls, ImageCycleViewListener listener) {
            // A null list gives an adapter with zero pages.
            mUrls = urls == null ? new ArrayList<String>() : new ArrayList<String>(urls);
            mListener = listener;
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its ImageView, which instantiateItem returns as the page
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position is also the URL's index in the list.
                    mListener.onImageClick(position, v);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The listener is called without a null check each time a page is built. Any non-empty
            // list therefore needs a listener, and a page scrolled back into view is loaded again.
            mListener.displayImage(mUrls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the exact view instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }

    /**
     * 轮播的回调
     */
    public interface ImageCycleViewListener {
        /**
         * 加载图片
         */
        void displayImage(String imageUrl, ImageView imageView);

        /**
         * 点击图片
         */
        void onImageClick(int position, View imageView);
    }
}
