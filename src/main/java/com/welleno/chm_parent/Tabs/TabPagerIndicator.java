/*
 * Builds a horizontally scrolling row of text tabs, one per page of a bound ViewPager, and keeps
 * the row and the pager in step in both directions. Tapping a tab sets the pager's page, and the
 * pager's page-selected callback comes back into setCurrentItem. setCurrentItem recolours the tabs
 * and stores the index that onDraw uses to paint an underline. It also posts a scroll that centres
 * that tab. The tabs are built once, from the adapter's count and titles, when setViewPager runs,
 * so the pager must already have its adapter by then.
 */
package com.welleno.chm_parent.Tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标题，点击切换页面，选中的标题高亮并画下划线
 */
public class TabPagerIndicator extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#12bcf0");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    /**
     * Sole child of the scroll view, holding one TextView per page; setCurrentItem casts every
     * child to TextView, so nothing else may be added to it.
     */
    private final LinearLayout mTabLayout;
    private final Paint mLinePaint = new Paint();
    /**
     * Underline thickness: 2dp converted to pixels, e.g. 6 px at density 3.
     */
    private final int mLineHeight;
    private ViewPager mViewPager;
    /**
     * Last position passed to setCurrentItem; when it has no matching child (no tabs yet),
     * getChildAt returns null and onDraw paints no line.
     */
    private int mSelectedIndex;

    public TabPagerIndicator(Context context) {
        this(context, null);
    }

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With few tabs they share the whole width; with many the strip scrolls.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mLinePaint.setColor(COLOR_SELECTED);
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    /**
     * 绑定ViewPager，须在ViewPager设置adapter之后调用
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // The single-listener setter replaces any listener set earlier through it, so page changes
        // from swipes reach setCurrentItem here.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }
        });
        // Clearing first makes a second call rebuild the tabs instead of appending a second set.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter yields zero tabs, so the loop never calls getPageTitle on
        // null.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the layout's width equally between the tabs.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Highlights the pager's current page right away, since no page-selected event fires for
        // the page already showing.
        setCurrentItem(viewPager.getCurrentItem());
    }

    private void setCurrentItem(int position) {
        mSelectedIndex = position;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setSelected(i == position);
        }
        // Null when position has no tab, e.g. with an empty adapter, so no scroll is posted.
        final View selected = mTabLayout.getChildAt(position);
        if (selected != null) {
            // Keeps the selected tab in the middle once the strip is laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted so that left and width are measured values. Example: tab left 600,
                    // tab width 200, strip width 1000 gives 600 - 400 = 200, which puts the tab in
                    // the middle. The scroll view clamps negative targets for the first tabs.
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
        // Forces onDraw to move the underline to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = mTabLayout.getChildAt(mSelectedIndex);
        if (selected != null) {
            // Tab left and right are relative to the tab layout, which starts at the scrolled
            // content's origin, so the line follows the tab as the row scrolls; it spans the
            // bottom mLineHeight pixels.
            canvas.drawRect(selected.getLeft(), getHeight() - mLineHeight, selected.getRight(),
                    getHeight(), mLinePaint);
        }
    }
}
