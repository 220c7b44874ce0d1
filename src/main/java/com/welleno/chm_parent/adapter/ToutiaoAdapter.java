/*
 * Binds a list of news items into list rows that show an image, a title and a type name, and opens
 * the detail screen for one chosen item. setData replaces the list and setPosition marks a row,
 * and both trigger a rebind. The next getView for the marked position puts that item into an
 * Intent under the key "news" and starts TopsDetailActivity. Row views are recycled through a
 * ViewHolder kept in each view's tag.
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

public class ToutiaoAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setData is called; setData keeps the caller's list
     * object itself, so later changes to that list show on the next notify.
     */
    private List<NewsList> list = new ArrayList<>();
    private Context context;
    private int selectedposition = -1;

    public ToutiaoAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     * @param list
     */
    public void setData(List<NewsList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 设置被选中的position
     * @param position
     */
    public void setPosition(int position){
        // Rebinding after the change is what triggers navigation: getView starts the activity for
        // this position once and then clears the value; -1 matches no row.
        selectedposition = position;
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
        final NewsList newsList = list.get(position);
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are looked up once; recycled rows reuse the holder stored in the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.toutiaofragment_lv_item, null);
            holder.topnews_iv = (ImageView) convertView.findViewById(R.id.topnews_iv);
            holder.topnews_title = (TextView) convertView.findViewById(R.id.topnews_title);
            holder.topnews_type = (TextView) convertView.findViewById(R.id.topnews_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //加载图片
        String pic = newsList.getPic();
        ImageLoaderUtils.initImage(context, pic, holder.topnews_iv, R.drawable.mr_icon_03);

        holder.topnews_title.setText(newsList.getTitle());
        holder.topnews_type.setText(newsList.getTypeName());

        // This only fires when this row is bound: if position 5 is marked while off screen,
        // nothing starts until row 5 is next bound by the list.
        if(selectedposition == position){
            Intent intent = new Intent(context,TopsDetailActivity.class);
            intent.putExtra("news",newsList);
            context.startActivity(intent);
            selectedposition = -1;
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView topnews_iv;
        TextView topnews_title, topnews_type;
    }
}
