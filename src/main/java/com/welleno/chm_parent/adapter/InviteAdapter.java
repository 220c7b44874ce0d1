/*
 * Shows invitation records as rows. Each row has a relationship picture loaded through
 * ImageLoaderUtils, the invited phone number, the relationship name and a state label. Rows are
 * reused through a ViewHolder kept in the view's tag. setData replaces the list and asks for a
 * redraw.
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

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.AllInvitationRecode;
import com.welleno.chm_parent.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 until setData supplies records.
	 */
	List<AllInvitationRecode> list = new ArrayList<AllInvitationRecode>();
	private Context context;
	private String pic;

	public InviteAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<AllInvitationRecode> list) {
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

	public static class ViewHolder {
		ImageView relationship_iv;
		TextView beenInvitedPhone;
		TextView relationship_name;
		TextView invite_state;
		TextView test__tv;
		ImageView test_iv;
		LinearLayout ll;
		LinearLayout line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The record is read before the holder branch because both new and recycled rows bind from
		// it.
		final AllInvitationRecode allInvitationRecode = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.invite_lv_item, null);
			holder.relationship_iv = (ImageView) convertView
					.findViewById(R.id.relationship_iv);
			holder.beenInvitedPhone = (TextView) convertView
					.findViewById(R.id.beenInvitedPhone);
			holder.relationship_name = (TextView) convertView
					.findViewById(R.id.relationship_name);
			holder.invite_state = (TextView) convertView
					.findViewById(R.id.invite_state);
			holder.test__tv = (TextView) convertView
					.findViewById(R.id.test__tv);
			holder.test_iv = (ImageView) convertView
					.findViewById(R.id.test_iv);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll);
			holder.line = (LinearLayout) convertView
					.findViewById(R.id.line);
			// The holder is stored as the tag so the else branch can recover the cached views
			// without calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String pic = allInvitationRecode.getRelationshipPic();
		// The stored picture name is appended to a fixed base URL. logo_03 is passed as the
		// fallback image.
		ImageLoaderUtils.initImage(context, "http://img.app.example/images/" + pic, holder.relationship_iv, R.drawable.logo_03);
		holder.beenInvitedPhone.setText(allInvitationRecode.getBeenInvitedPhone());
		holder.relationship_name.setText(allInvitationRecode.getRelationshipName());
		int state = allInvitationRecode.getState();
		// Only state 0 shows the label; every other value hides it. Both branches set visibility
		// so a recycled row does not keep the previous record's label.
		if (state ==0) {
			holder.invite_state.setVisibility(View.VISIBLE);
		} else {
			holder.invite_state.setVisibility(View.GONE);
		}
		return convertView;
	}

}
