/*
 * Lists teaching articles with a picture, a title and a type name, using the jiaoxue layout. A
 * position passed to setPosition causes the next bind of that row to open TopsDetailActivity with
 * the article as the "news" extra, after which the mark is reset to -1.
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

public class TeachAdapter extends BaseAdapter{

    private Context context;
    private List<NewsList> list = new ArrayList<>();
    /**
     * Holds the row waiting to open its detail page; -1 marks none.
     */
    private int selectedposition = -1;

    public TeachAdapter(Context context){
        this.context = context;
    }

    /**
     * The detail page opens when the rebind started here reaches this position. A row that is not
     * bound stays marked until it is.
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
        // setData stores the list as given, so passing null makes this size() call fail.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.jiaoxuefragment_lv_item, null);
            viewHolder.teach_iv = (ImageView)convertView.findViewById(R.id.jiaoxue_iv);
            viewHolder.teach_title = (TextView)convertView.findViewById(R.id.jiaoxue_title);
            viewHolder.teach_type = (TextView)convertView.findViewById(R.id.jiaoxue_type);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String pic = newsList.getPic();
        // The article picture is loaded into the row; mr_icon_03 is the placeholder drawable
        // handed to the loader.
        ImageLoaderUtils.initImage(context, pic, viewHolder.teach_iv, R.drawable.mr_icon_03);
        viewHolder.teach_title.setText(newsList.getTitle());
        viewHolder.teach_type.setText(newsList.getTypeName());

        // Opens the detail page while the row is being bound, then clears the selection.
        if (selectedposition == position) {
            newsList.getContent();
            Intent intent = new Intent(context, TopsDetailActivity.class);
            intent.putExtra("news",newsList);
            context.startActivity(intent);
            // Clears the mark so later binds of the same row, such as after scrolling, do not open
            // the page again.
            selectedposition = -1;
        }


        return convertView;
    }

    public static class ViewHolder{
        ImageView teach_iv;
        TextView teach_title;
        TextView teach_type;
    }
}
