/*
 * Ties one inflated row to a cache of its child views. get either inflates a new row tagged with a
 * fresh holder or returns the holder from a recycled row's tag, and getView finds a child by id
 * once and then serves it from the SparseArray. A convertView passed to get must be a row inflated
 * here, or its tag is not a ViewHolder.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用的条目ViewHolder，按id缓存条目里的控件
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 取得条目的ViewHolder，convertView为空时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    /**
     * 通过id取得控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the type the caller assigns to must match the real view, or a
        // ClassCastException occurs at that assignment.
        return (T) view;
    }

    /**
     * 设置TextView的文字
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
