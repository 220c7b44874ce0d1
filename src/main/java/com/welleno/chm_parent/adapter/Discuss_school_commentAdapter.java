/*
 * Lists the comments of one school discussion and lets the discussion's creator or a comment's
 * author delete it through the server. setData supplies the comments together with the creator's
 * id. getView shows a single placeholder row when the list is empty, or otherwise a filled comment
 * row whose delete area is wired to delete only for those two users. delete posts the user, token,
 * discussion id and comment id. On a successful reply it sends message 1 to the Handler given at
 * construction, removes the comment and redraws; on an unsuccessful one it calls MyApp's
 * getCommonInterface with the context and user.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.CommentList;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.util.ShowEmojiTextView;
import com.welleno.chm_parent.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Discuss_school_commentAdapter extends BaseAdapter {
    private Context context;
    private List<CommentList> commenlist = new ArrayList<CommentList>();
    private UserInfo mUser;
    /**
     * Supplied by the owner so it can learn that a comment was deleted; it receives a Message
     * whose what is 1.
     */
    private Handler handler;
    /**
     * May be null, in which case only a comment's own author sees the delete control.
     */
    private Integer disCreator;
    private int discussId;

    public Discuss_school_commentAdapter(Context context, Handler handler, UserInfo mUser, int id) {
        this.context = context;
        this.mUser = mUser;
        this.handler = handler;
        discussId = id;
    }


    /**
     * The list must be non-null, because getCount and getView read its size directly.
     */
    public void setData(List<CommentList> commenlist, Integer disCreator) {
        this.commenlist = commenlist;
        this.disCreator = disCreator;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // an empty list still shows one row with the "no data" hint
        return commenlist.size() == 0 ? 1 : commenlist.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tlq_school_detail_lv_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tlq_detail_head = (CircleImageView) convertView.findViewById(R.id.tlq_detail_head);
            viewHolder.tlq_detail_name = (TextView) convertView.findViewById(R.id.tlq_detail_name);
            viewHolder.tlq_detail_connent = (ShowEmojiTextView) convertView.findViewById(R.id.tlq_detail_connent);
            viewHolder.tlq_detail_time = (TextView) convertView.findViewById(R.id.tlq_detail_time);
            viewHolder.tlq_detial_del = (LinearLayout) convertView.findViewById(R.id.tlq_detial_del);
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            viewHolder.school_delete_iv = (ImageView) convertView.findViewById(R.id.school_delete_iv);
            viewHolder.line = (LinearLayout) convertView.findViewById(R.id.line);
            viewHolder.nullDataTv = (TextView) convertView.findViewById(R.id.nullDataTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility of all three views, so a row recycled between the
        // placeholder and comment forms shows the right parts. The list is indexed only in the
        // non-empty branch, which keeps the placeholder at position 0 from reading an empty list.
        if (commenlist.size() == 0) {
            viewHolder.nullDataTv.setVisibility(View.VISIBLE);
            viewHolder.ll.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.nullDataTv.setVisibility(View.GONE);
            viewHolder.ll.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
            CommentList commentList = commenlist.get(position);
            String userHeadPortrait = commentList.getUserHeadPortrait();
            ImageLoaderUtils.initImage(context, userHeadPortrait, viewHolder.tlq_detail_head, R.drawable.logo_03);

            viewHolder.tlq_detail_name.setText(commentList.getUserNickName());
            viewHolder.tlq_detail_time.setText(commentList.getCreateDateStr());
            // Comment type 1 is a reply and gets the reply word and the replied-to nickname before
            // the text; other types show the text alone. getCommentType must not be null, because
            // intValue is called on it.
            if (commentList.getCommentType().intValue() == 1) {
                viewHolder.tlq_detail_connent.setContent("回复" + commentList.getReplyUserNickName() + ":" + commentList.getContent());
            } else {
                viewHolder.tlq_detail_connent.setContent(commentList.getContent());
            }

            // The creator check tolerates a null creator id, and equals compares the boxed ids by
            // value. For example, with creator 7, user 7 sees the control on every comment, while
            // user 9 sees it only on comments whose userId is 9.
            if ((disCreator != null && disCreator.equals(mUser.getId())) || commentList.getUserId().equals(mUser.getId())) {
                viewHolder.school_delete_iv.setVisibility(View.VISIBLE);
                //删除评论
                viewHolder.tlq_detial_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(position);
                    }
                });
            } else {
                viewHolder.school_delete_iv.setVisibility(View.GONE);
                // Clearing the listener matters because rows are recycled: without it, a row
                // reused for someone else's comment would keep the earlier delete action.
                viewHolder.tlq_detial_del.setOnClickListener(null);
            }


        }

        return convertView;
    }

    private void delete(final int position) {
        // The comment is captured before the request so the success branch removes that object by
        // equality rather than whatever now sits at position.
        final CommentList comment = commenlist.get(position);
        OkHttpUtils.post()
                .url(Constant.deletecomment)
                .addParams("userId", "" + mUser.getId())
                .addParams("userToken", mUser.getUserToken().getSysToken())
                .addParams("discussionId", "" + discussId)
                .addParams("commentId", commenlist.get(position).getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures show a toast and leave the list unchanged.
                        Toast.makeText(context, "删除失败哦", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply must carry a success field; a false value skips the local
                        // removal, and the list stays as it was.
                        Boolean success = JSON.parseObject(response).getBoolean("success");
                        if (!success) {
                            MyApp.getInstance().getCommonInterface(context, mUser);
                        } else {
                            Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                            // The handler is told before the local list changes; sendMessage only
                            // queues the message, so when the owner handles it depends on the
                            // handler's looper.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            commenlist.remove(comment);
                            notifyDataSetChanged();
                        }
                    }
                });

    }

    public static class ViewHolder {
        CircleImageView tlq_detail_head;
        TextView tlq_detail_name;
        ShowEmojiTextView tlq_detail_connent;
        TextView tlq_detail_time;
        LinearLayout tlq_detial_del;
        LinearLayout ll;
        ImageView school_delete_iv;
        LinearLayout line;
        TextView nullDataTv;
    }

}
