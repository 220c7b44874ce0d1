/*
 * Lists news items with an image, title and type name, and opens a detail screen for an item
 * chosen through setPosition. setPosition stores the index and triggers a redraw. When getView
 * next binds that row, it starts TopsDetailActivity with the NewsList as an extra and clears the
 * index. Rows reuse a ViewHolder held in the view's tag, and setData replaces the list.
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

public class JingnangAdapter extends BaseAdapter {
	private List<NewsList> list = new ArrayList<NewsList>();
	private Context context;
	/**
	 * -1 matches no position, so no detail screen is pending.
	 */
	private int selectedposition = -1;

	public JingnangAdapter(Context context) {
		this.context = context;
	}

	public void setPosition(int position) {
		this.selectedposition = position;
		// The redraw is what makes getView run for the stored position and launch the detail
		// screen.
		notifyDataSetChanged();
	}

	public void setData(List<NewsList> list) {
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
		ImageView jingnang_iv;
		TextView jingnang_title;
		TextView jingnang_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final NewsList newsList = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jingnangfragment_lv_item, null);
			holder.jingnang_iv = (ImageView) convertView
					.findViewById(R.id.jingnang_iv);
			holder.jingnang_title = (TextView) convertView
					.findViewById(R.id.jingnang_title);
			holder.jingnang_type = (TextView) convertView
					.findViewById(R.id.jingnang_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String pic = newsList.getPic();
		// mr_icon_03 is passed as the fallback image for the news picture.
		ImageLoaderUtils.initImage(context, pic, holder.jingnang_iv, R.drawable.mr_icon_03);
		holder.jingnang_title.setText(newsList.getTitle());
		holder.jingnang_type.setText(newsList.getTypeName());
		
		// the selected item opens its detail page
		if (selectedposition == position) {
			newsList.getContent();
			Intent intent = new Intent(context,TopsDetailActivity.class);
			// The whole NewsList is handed over under the "news" key.
			intent.putExtra("news", newsList);
			context.startActivity(intent);
			// Resetting to -1 stops later redraws of this row from launching the screen again. The
			// launch happens only when this row is actually bound.
			selectedposition = -1;
		} 
		return convertView;
	}
}
