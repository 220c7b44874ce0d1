/*
 * Shows news items as rows with an image, a title and a type name, and opens the detail screen for
 * a chosen row. setData swaps in the list and setPosition marks an index, and both trigger a
 * rebind. The next getView for the marked index starts TopsDetailActivity with the item under
 * "news" and then resets the mark to -1. Rows reuse a ViewHolder kept in the view's tag.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.TopsDetailActivity;
import com.welleno.chm_parent.bean.NewsList;
import com.welleno.chm_parent.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐的adapter
 */
public class TuijianAdapter extends BaseAdapter {
    private List<NewsList> list = new ArrayList<>();//列表数据
    private Context context;//上下文件
    private int selectedposition = -1;//被点击的position

    public TuijianAdapter(Context context) {
        this.context = context;
    }
    public void setPosition(int position){
        // getView opens the detail for this index once and then clears the selection, so a later
        // notify, such as from setData, opens nothing.
        selectedposition = position;
        notifyDataSetChanged();
    }
    /**
     * 设置列表数据
     * @param list
     */
    public void setData(List<NewsList> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the item by index with no bounds check, so position must be below getCount, which
        // follows the size of the current list.
        final NewsList newsList = list.get(position);
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tuijianfragment_lv_item,null);
            holder.tuijian_iv = (ImageView) convertView.findViewById(R.id.tuijian_iv);
            holder.tuijian_title = (TextView) convertView.findViewById(R.id.tuijian_title);
            holder.tuijian_type = (TextView) convertView.findViewById(R.id.tuijian_type);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //加载图片
        String pic = newsList.getPic();
        ImageLoaderUtils.initImage(context, pic, holder.tuijian_iv, R.drawable.mr_icon_03);

        // Every bind sets the image, title and type again, so a recycled row does not keep the
        // text of the item it showed before.
        holder.tuijian_title.setText(newsList.getTitle());
        holder.tuijian_type.setText(newsList.getTypeName());

        // This is checked after the row is filled; if the marked index is off screen, no getView
        // runs for it and the mark waits until that row is bound.
        if(selectedposition == position){
            newsList.getContent();
            Intent intent = new Intent(context, TopsDetailActivity.class);
            intent.putExtra("news", newsList);
            context.startActivity(intent);
            selectedposition = -1;
        }
        return convertView;
    }

    public static class ViewHolder{
        ImageView tuijian_iv;
        TextView tuijian_title,tuijian_type;
    }
}
