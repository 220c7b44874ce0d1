/*
 * Lists the comments of one class discussion, each row showing the commenter's avatar, nickname,
 * text and date, and lets the current user delete their own comments through the server. The
 * adapter holds the user and the discussion id given at construction; setData swaps in the comment
 * list, and setFlag decides whether rows are shown at all. A tap on a row's delete area calls
 * delete, which posts the ids and token to the delete endpoint. When the JSON reply reports
 * success, delete removes that comment from the list and redraws.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.CommentList;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Discuss_class_commentAdapter extends BaseAdapter {

    private Context context;
    private List<CommentList> commenlist = new ArrayList<>();
    private UserInfo mUser;
    /**
     * A value of 1 shows rows; any other value hides every row by setting it GONE. Starts at 1.
     */
    private int flag = 1;
    private int discussId;

    public Discuss_class_commentAdapter(Context context, UserInfo mUser, int id) {
        this.context = context;
        this.mUser = mUser;
        this.discussId = id;
    }

    public void setData(List<CommentList> commenlist) {
        this.commenlist = commenlist;
        this.notifyDataSetChanged();
    }

    /**
     * Does not redraw by itself; the new value applies only to rows bound by later getView calls.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // Null is treated as zero rows, so getView is never asked for a position in a null list.
        return commenlist != null ? commenlist.size() : 0;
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
        CommentList commentList = commenlist.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tlq_class_detail_lv_item, null);
            viewHolder.class_tlq_detail_head = (CircleImageView) convertView.findViewById(R.id.class_tlq_detail_head);
            viewHolder.class_tlq_detail_name = (TextView) convertView.findViewById(R.id.class_tlq_detail_name);
            viewHolder.class_tlq_detail_connent = (TextView) convertView.findViewById(R.id.class_tlq_detail_connent);
            viewHolder.class_tlq_detail_time = (TextView) convertView.findViewById(R.id.class_tlq_detail_time);
            viewHolder.class_tlq_detial_del = (LinearLayout) convertView.findViewById(R.id.class_tlq_detial_del);
            viewHolder.class_deleteimage = (ImageView) convertView.findViewById(R.id.class_deleteimage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The view is hidden instead of being left out of the count, so the list still holds one
        // entry per comment while flag is not 1.
        if (flag == 1) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.GONE);
        }

        // The delete icon is visible only when the comment's user id equals the current user's id;
        // both branches set visibility so that recycled rows are reset.
        if (commentList.getUserId() == mUser.getId()) {
            viewHolder.class_deleteimage.setVisibility(View.VISIBLE);

        } else {
            viewHolder.class_deleteimage.setVisibility(View.GONE);

        }

        String userHeadPortrait = commentList.getUserHeadPortrait();
        ImageLoaderUtils.initImage(context, userHeadPortrait, viewHolder.class_tlq_detail_head, R.drawable.tlq_tx_icon_03);
        viewHolder.class_tlq_detail_name.setText(commentList.getUserNickName());
        viewHolder.class_tlq_detail_connent.setText(commentList.getContent());
        viewHolder.class_tlq_detail_time.setText(commentList.getCreateDateStr());
        // A new listener is set on every bind, so a recycled row deletes the comment at its
        // current position, not the one it showed before.
        viewHolder.class_tlq_detial_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position);
            }
        });

        return convertView;
    }

    /**
     * The comment is taken when the request is sent, and that comment is removed when the response
     * arrives, even if the list has changed in between.
     */
    private void delete(final int position) {
        // remove(Object) later finds this object by equals, so the removal does not depend on the
        // position still pointing at it.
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
                        // Network or transport errors only show a toast; the list is left
                        // unchanged.
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply must be a JSON object with a boolean success field. A true
                        // value removes the comment and redraws; a false value shows a failure
                        // toast and leaves the list as it was.
                        JSONObject json = JSON.parseObject(response);
                        if (json.getBoolean("success")) {
                            Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
                            commenlist.remove(comment);
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public static class ViewHolder {
        CircleImageView class_tlq_detail_head;
        TextView class_tlq_detail_name;
        TextView class_tlq_detail_connent;
        TextView class_tlq_detail_time;
        LinearLayout class_tlq_detial_del;
        ImageView class_deleteimage;
    }
}
