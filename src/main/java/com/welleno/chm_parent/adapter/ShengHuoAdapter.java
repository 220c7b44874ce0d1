/*
 * Shows news items, each as a picture, a title and a type name. setPosition marks a row; when that
 * row is next bound, it starts TopsDetailActivity with the NewsList passed as the "news" extra,
 * then the mark is cleared. The launch therefore happens while the list redraws, not in a click
 * listener.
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

public class ShengHuoAdapter extends BaseAdapter{

    private Context context;
    /**
     * -1 means no row is marked; any other value is a row position waiting to open its detail
     * page.
     */
    private int selectedposition = -1;
    private List<NewsList> list = new ArrayList<>();

    public ShengHuoAdapter(Context context){
        this.context = context;
    }

    /**
     * Triggers notifyDataSetChanged so the ListView rebinds its visible rows; the launch happens
     * when the marked row's getView runs.
     */
    public void setPosition(int position) {
        selectedposition = position;
        notifyDataSetChanged();
    }

    public void setData(List<NewsList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null: setData stores its argument as given and getCount calls
        // size() on it.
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final NewsList newsList = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lifefragment_lv_item, null);
            viewHolder.life_iv = (ImageView)convertView.findViewById(R.id.life_iv);
            viewHolder.life_title = (TextView)convertView.findViewById(R.id.life_title);
            viewHolder.life_type = (TextView)convertView.findViewById(R.id.life_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String pic = newsList.getPic();
        // mr_icon_03 is the placeholder handed to the image loader along with the picture URL.
        ImageLoaderUtils.initImage(context, pic, viewHolder.life_iv, R.drawable.mr_icon_03);
        viewHolder.life_title.setText(newsList.getTitle());
        viewHolder.life_type.setText(newsList.getTypeName());

        // The selected row starts the detail activity once; the selection is then cleared.
        if (selectedposition == position) {
            newsList.getContent();
            Intent intent = new Intent(context, TopsDetailActivity.class);
            intent.putExtra("news",newsList);
            context.startActivity(intent);
            // Resetting to -1 stops the activity from opening again each time this row is bound
            // later, for example while scrolling.
            selectedposition = -1;
        }
        return convertView;
    }

    public static class ViewHolder{
        ImageView life_iv;
        TextView life_title,life_type;
    }
}
