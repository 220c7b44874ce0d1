/*
 * Turns a list of day plans into home-screen rows, reusing inflated rows through a ViewHolder
 * stored as the view's tag. With no plans, getCount still reports one row. That row shows a
 * placeholder text and image and hides the plan layout and divider line. Otherwise each row shows
 * the plan's time text, with color and a completion icon chosen by its finish flag. setData
 * replaces the list and redraws.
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
import com.welleno.chm_parent.bean.DayPlans;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, not null, so getCount and getView work before setData is called.
	 */
	private List<DayPlans> dayPlans = new ArrayList<DayPlans>();
	private Context context;

	public HomeAdapter(Context ctx) {
		this.context = ctx;
	}

	public void setData(List<DayPlans> list) {
		this.dayPlans = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list reports 1 row so the placeholder can be drawn; 3 plans report 3.
		return dayPlans.size() == 0 ? 1 : dayPlans.size();
	}

	@Override
	public Object getItem(int position) {
		return dayPlans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		ImageView home_lv_iv;
		TextView home_lv_tv;
		ImageView isCompletediv;
		ImageView test_iv;
		TextView test__tv;
		LinearLayout ll;
		LinearLayout line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The first use inflates the row and caches its child views in the holder. Recycled rows
		// fetch that holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_refresh_lv_item, null);
			holder.home_lv_iv = (ImageView) convertView
					.findViewById(R.id.home_lv_iv);
			holder.home_lv_tv = (TextView) convertView
					.findViewById(R.id.home_lv_tv);
			holder.isCompletediv = (ImageView) convertView
					.findViewById(R.id.isCompletediv);
			holder.test__tv = (TextView) convertView
					.findViewById(R.id.test__tv);
			holder.test_iv = (ImageView) convertView
					.findViewById(R.id.test_iv);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll);
			holder.line = (LinearLayout) convertView
					.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set all four visibilities, because a recycled row may have been used for
		// the other state.
		if (dayPlans.size()==0) {
			holder.test__tv.setVisibility(View.VISIBLE);
			holder.test_iv.setVisibility(View.VISIBLE);
			holder.ll.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		} else {
			DayPlans list = dayPlans.get(position);
			holder.test__tv.setVisibility(View.GONE);
			holder.test_iv.setVisibility(View.GONE);
			holder.ll.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.home_lv_tv.setText(list.getTimeContentStr());
			int isfinish = list.getIsFinish();
			// Only 0 counts as unfinished: the text gets the not-completed color and the check
			// icon is hidden. Any other value is treated as finished.
			if (isfinish == 0) {
				holder.home_lv_tv.setTextColor(context.getResources().getColor(
						R.color.home_nocompleted));
				holder.isCompletediv.setVisibility(View.GONE);
			} else {
				holder.home_lv_tv.setTextColor(context.getResources().getColor(
						R.color.home_completede));
				holder.isCompletediv.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
}
