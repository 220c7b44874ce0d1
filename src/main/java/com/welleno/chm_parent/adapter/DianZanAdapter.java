/*
 * Feeds a ListView with praise rows built from PraiseList records: the praiser's avatar, nickname
 * and time, the text of the praised discussion, and a thumbnail of that discussion's first
 * picture. setData swaps in the caller's list and triggers a redraw. getView fills a recycled or
 * newly inflated row through a ViewHolder kept in the view's tag.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.PraiseList;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.util.ShowEmojiTextView;
import com.welleno.chm_parent.util.StringUtils;
import com.welleno.chm_parent.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DianZanAdapter extends BaseAdapter {
    private Context context;
    List<PraiseList> list = new ArrayList<>();
    private String imageBaseUrl = "http://img.test.example/caihongmi/images/";
    private List<String> photolist = new ArrayList<>();

    public DianZanAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must be non-null, because getCount reads its size without a check.
     */
    public void setData(List<PraiseList> list) {
        this.list = list;
        this.notifyDataSetChanged();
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
        PraiseList praiseList = list.get(position);
        ViewHolder viewHolder;
        // Child lookups happen only when a row is inflated; recycled rows reuse the ViewHolder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dianzan_lv_item, null);
            viewHolder.mypraise_head = (CircleImageView) convertView.findViewById(R.id.mypraise_head);
            viewHolder.mypraise_name = (TextView) convertView.findViewById(R.id.mypraise_name);
            viewHolder.mypraise_time = (TextView) convertView.findViewById(R.id.mypraise_time);
            viewHolder.default_iv = (ImageView) convertView.findViewById(R.id.default_iv);
            viewHolder.mypraise_connent = (ShowEmojiTextView) convertView.findViewById(R.id.mypraise_connent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String userHeadPortrait = praiseList.getUserHeadPortrait();
        // The avatar value is passed to the loader as it is, with no base prefix, unlike the
        // discussion picture below.
        ImageLoaderUtils.initImage(context, userHeadPortrait, viewHolder.mypraise_head, R.drawable.logo_03);
        viewHolder.mypraise_name.setText(praiseList.getUserNickName());
        viewHolder.mypraise_time.setText(praiseList.getCreatetime());
        String discussionPics = praiseList.getDiscussionPics();
        // The picture field is split into names. When it yields none, the thumbnail is reset to
        // the logo drawable so a recycled row does not keep the previous discussion's picture;
        // otherwise only the first name is loaded, appended to a fixed base path, with the logo as
        // placeholder.
        photolist = StringUtils.strToList(discussionPics);
        if (photolist.size() == 0) {
            viewHolder.default_iv.setImageResource(R.drawable.logo);
        } else if (photolist.size() > 0) {
            ImageLoaderUtils.initImage(context, "http://img.example/caihongmi/images/" + photolist.get(0), viewHolder.default_iv, R.drawable.logo);
        }

        viewHolder.mypraise_connent.setContent(praiseList.getDiscussionContent());

        return convertView;
    }

    public static class ViewHolder {
        CircleImageView mypraise_head;
        ImageView default_iv;
        TextView mypraise_name;
        TextView mypraise_time;
        ShowEmojiTextView mypraise_connent;
    }
}
