/*
 * Shows up to four comments as list rows, with the emoji codes in each comment's text turned into
 * images by FaceConversionUtil. setData replaces the list and redraws the view. getCount caps the
 * row count, so comments past the fourth are not shown.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.CommentList;
import com.welleno.chm_parent.emoji.FaceConversionUtil;

import java.util.List;

public class DiscussionSchoolSubLvAdapter extends BaseAdapter {
	private List<CommentList> mList;
	private Context context;

	public DiscussionSchoolSubLvAdapter(Context ctx) {
		this.context = ctx;
	}

	public void setData(List<CommentList> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows. Otherwise the count is capped at four: seven comments give 4
		// rows and three give 3.
		return mList == null ? 0 : (mList.size() <= 4) ? mList.size() : 4;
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
		// Because of the cap, position is at most 3. convertView is ignored, so every call
		// inflates a new row.
		CommentList comments = mList.get(position);
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.discussion_school_sublv_item, null);
		((TextView) inflate.findViewById(R.id.sublv_content)).setText(
				FaceConversionUtil.getInstace().getExpressionString(context, comments.getContent()));

		return inflate;
	}
}
