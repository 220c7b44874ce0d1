/*
 * ListView that measures to its full content height, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.welleno.chm_parent.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在列表项中的ListView：按全部内容的高度测量，自身不滚动
 */
public class ListviewSc extends ListView {

    public ListviewSc(Context context) {
        super(context);
    }

    public ListviewSc(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListviewSc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30 size bits of a measure spec, and AT_MOST lets the
        // list take its whole content height up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
