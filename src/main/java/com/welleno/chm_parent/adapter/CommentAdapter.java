/*
 * Feeds a ListView with comment rows built from CommentList records, each showing the commenter's
 * avatar, nickname and date, the comment text, the text of the discussion it belongs to and a
 * thumbnail of that discussion's first picture. Callers hand over the whole list through setData,
 * which swaps the reference and asks the list view to redraw. getView then reads the record at the
 * requested position and fills a recycled or freshly inflated row, whose child views are cached in
 * a ViewHolder stored as the view's tag.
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
import com.welleno.chm_parent.bean.CommentList;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.util.ShowEmojiTextView;
import com.welleno.chm_parent.util.StringUtils;
import com.welleno.chm_parent.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list so getCount returns 0 before setData is first called; setData
     * replaces it with the caller's list rather than copying it.
     */
    private List<CommentList> list = new ArrayList<>();
    private List<String> photolist = new ArrayList<>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must not be null, because getCount reads its size directly.
     */
    public void setData(List<CommentList> list) {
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
        CommentList commentList = list.get(position);
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and kept in the tag, so recycled rows
        // skip the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_lv_item, null);
            viewHolder.mycomment_head = (CircleImageView) convertView.findViewById(R.id.mycomment_head);
            viewHolder.mycomment_nickname = (TextView) convertView.findViewById(R.id.mycomment_nickname);
            viewHolder.mycomment_time = (TextView) convertView.findViewById(R.id.mycomment_time);
            viewHolder.discussioncontent = (ShowEmojiTextView) convertView.findViewById(R.id.discussioncontent);
            viewHolder.mycomment_image = (ImageView) convertView.findViewById(R.id.mycomment_image);
            viewHolder.content = (ShowEmojiTextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String userHeadPortrait = commentList.getUserHeadPortrait();
        ImageLoaderUtils.initImage(context, userHeadPortrait, viewHolder.mycomment_head, R.drawable.logo_03);
        String discussionPics = commentList.getDiscussionPics();
        photolist = StringUtils.strToList(discussionPics);
        // The picture field is split into names by StringUtils.strToList. With no names the
        // thumbnail is reset to the logo drawable, so a recycled row does not keep the previous
        // picture; otherwise only the first name is loaded, prefixed with a fixed image base path.
        if (photolist.size() == 0) {
            viewHolder.mycomment_image.setImageResource(R.drawable.logo);
        } else if (photolist.size() > 0) {
            ImageLoaderUtils.initImage(context, "http://img.example/caihongmi/images/" + photolist.get(0), viewHolder.mycomment_image, R.drawable.logo);
        }
        viewHolder.mycomment_nickname.setText(commentList.getUserNickName());
        viewHolder.mycomment_time.setText(commentList.getCreateDate());
        viewHolder.content.setContent(commentList.getContent());
        viewHolder.discussioncontent.setContent(commentList.getDiscussionContent());
        return convertView;
    }

    public static class ViewHolder {
        CircleImageView mycomment_head;
        ShowEmojiTextView content;
        ShowEmojiTextView discussioncontent;
        TextView mycomment_nickname;
        TextView mycomment_time;
        ImageView mycomment_image;
    }
}
