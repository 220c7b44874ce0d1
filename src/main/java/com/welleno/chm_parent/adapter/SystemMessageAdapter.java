/*
 * Shows Message items as rows of title, content and time. setData swaps the list and refreshes,
 * and getView inflates item_system_message for each row that has nothing to reuse, caches its
 * three TextViews in the row's tag, then fills them from the item at that position.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表：标题、内容、时间
 */
public class SystemMessageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list, so getCount is 0 before setData; setData may also pass null, which
     * getCount reports as 0.
     */
    private List<Message> list = new ArrayList<Message>();

    public SystemMessageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Message> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views are looked up once. Reused rows get their holder back from the tag and skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.system_item_title);
            holder.content = (TextView) convertView.findViewById(R.id.system_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.system_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message message = list.get(position);
        holder.title.setText(message.getTitle());
        holder.content.setText(message.getContent());
        holder.time.setText(message.getCreateDateStr());
        return convertView;
    }

    /**
     * Inside this adapter, this inner class hides the package's ViewHolder of the same name.
     */
    class ViewHolder {
        TextView title;
        TextView content;
        TextView time;
    }
}
