/*
 * Lists invitation records with a relationship picture, a relationship name and the invited phone
 * number, and lets one row at a time expose a delete button. setPosition marks the expanded row,
 * and rebinding switches that row's icon and shows its delete view; every other row gets the other
 * icon with the delete view hidden. Tapping delete posts the record id plus the logged-in user's
 * id and token to Constant.deleteInvitationRecode. On a successful reply the record leaves mList,
 * the mark is cleared and the list redraws.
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
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.AllInvitationRecode;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 已解锁页
 * unbindAdapter
 */
public class UnbindAdapter extends BaseAdapter {

    private Context context;
    /**
     * setData replaces this with the caller's list, and delete later removes from that same list
     * object.
     */
    private List<AllInvitationRecode> mList = new ArrayList<>();
    //现在在选中的位置
    private int selectedPosition = -2;

    public UnbindAdapter(Context context) {
        this.context = context;

    }

    /**
     * 选中的position
     *
     */
    public void setPosition(int position) {
        // Setting the same index again keeps that row expanded rather than toggling it, and any
        // index outside 0..getCount-1 collapses every row.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 设置数据
     */
    public void setData(List<AllInvitationRecode> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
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
        final AllInvitationRecode list = mList.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.invite_lv_unbind_item, null);
            holder.change_iv = (ImageView) convertView.findViewById(R.id.change_iv);
            holder.unbind_head = (ImageView) convertView.findViewById(R.id.unbind_head);
            holder.unbind_relationship = (TextView) convertView.findViewById(R.id.unbind_relationship);
            holder.unbind_phone = (TextView) convertView.findViewById(R.id.unbind_phone);
            holder.unbind_del = (TextView) convertView.findViewById(R.id.unbind_del);

            holder.test__tv = (TextView) convertView.findViewById(R.id.test__tv);
            holder.test_iv = (ImageView) convertView.findViewById( R.id.test_iv );
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.line = (LinearLayout) convertView.findViewById(R.id.line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //加载图片
        String relationshipPic = list.getRelationshipPic();
        // The stored picture value is appended to the Constant.Images prefix before loading,
        // unlike the news adapters, which pass pic as it is.
        ImageLoaderUtils.initImage(context, Constant.Images + relationshipPic, holder.unbind_head, R.drawable.logo_03);
        holder.unbind_relationship.setText(list.getRelationshipName());
        holder.unbind_phone.setText(list.getBeenInvitedPhone());

        // Both branches set the icon and the visibility because a recycled row may still show the
        // previous row's expanded state. Example: after setPosition(2), row 2 shows
        // invite_cz_icon1_03 and the delete view, while rows 0, 1 and 3 show invite_cz_icon2_06
        // with the delete view gone.
        if (selectedPosition == position) {
            holder.change_iv.setImageResource(R.drawable.invite_cz_icon1_03);
            holder.unbind_del.setVisibility(View.VISIBLE);

        } else {
            holder.change_iv.setImageResource(R.drawable.invite_cz_icon2_06);
            holder.unbind_del.setVisibility(View.GONE);
        }
        // Each bind sets a new listener that replaces the one left by the row's previous item, so
        // a tap deletes the record that is bound now.
        holder.unbind_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position,list);
            }
        });

        return convertView;
    }

    /**
     * 删除这个孩子
     */
    private void delete(final int position, final AllInvitationRecode list) {
        // The request is sent asynchronously: this method returns at once, and the list changes
        // only inside onResponse.
        OkHttpUtils.post().url(Constant.deleteInvitationRecode)
                .addParams("invitationId", "" + list.getId())
                .addParams("userId", "" + MyApp.getInstance().readLoginUser().getId())
                .addParams("userToken", MyApp.getInstance().readLoginUser().getUserToken().getSysToken())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure leaves mList and the expanded row unchanged.
                Toast.makeText(context, "解绑失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                boolean success = JSON.parseObject(response).getBoolean("success");
                // A false success flag hands off to MyApp.getCommonInterface with the current
                // login user and leaves the list as it is.
                if (!success) {
                    MyApp.getInstance().getCommonInterface(context, MyApp.getInstance().readLoginUser());
                } else {
                    Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show();
                    // The record itself is removed, not the position it was bound at, since rows
                    // may have moved while the request was in flight.
                    mList.remove(list);
                    selectedPosition = -2;
                    notifyDataSetChanged();
                }
            }
        });

    }

    public static class ViewHolder {
        ImageView change_iv;
        ImageView unbind_head;
        TextView unbind_relationship,unbind_phone,unbind_del;
        ImageView  test_iv;
        TextView test__tv;
        LinearLayout ll,line;
    }
}
