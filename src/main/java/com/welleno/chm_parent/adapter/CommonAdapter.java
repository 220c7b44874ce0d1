/*
 * Base list adapter that pairs a list of items with one row layout id. getView obtains a recycled
 * or new row through ViewHolder.get, then hands it and the item at that position to the subclass's
 * convert, so subclasses write only the binding.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器，子类只需在convert中绑定一条数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * 替换数据并刷新列表
     */
    public void setmDatas(List<T> mDatas) {
        // Replaces the list reference rather than copying it; a null list is allowed, since
        // getCount then reports 0.
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a row this adapter inflated earlier, so its tag already holds
        // the ViewHolder that ViewHolder.get recovers.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * 把一条数据绑定到条目上
     */
    public abstract void convert(ViewHolder helper, T item);
}
