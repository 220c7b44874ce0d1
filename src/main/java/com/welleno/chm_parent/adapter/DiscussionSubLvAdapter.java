/*
 * Builds comment rows, capped at four. A plain comment reads "name:text". A comment of type 1
 * reads "name, a two-character reply word, the other name, colon, text". The leading name part is
 * colored with a ForegroundColorSpan, and the content is URL-decoded before display. setData swaps
 * the list and redraws.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.CommentList;
import com.welleno.chm_parent.util.ShowEmojiTextView;

import java.net.URLDecoder;
import java.util.List;

public class DiscussionSubLvAdapter extends BaseAdapter {
	private List<CommentList> mList;
	private Context context;

	public DiscussionSubLvAdapter(Context ctx) {
		this.context = ctx;
	}

	public void setData(List<CommentList> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, and six comments give 4.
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
		CommentList comments = mList.get(position);
		View inflate = LayoutInflater.from(context).inflate(
				R.layout.discussion_school_sublv_item, null);
		ShowEmojiTextView subText = (ShowEmojiTextView) inflate
				.findViewById(R.id.sublv_content);
		String userNickName = comments.getUserNickName();
		String replyUserNickName = comments.getReplyUserNickName();
		String content = comments.getContent();
		SpannableStringBuilder style = new SpannableStringBuilder();
		// One span is created per row and applied once, in whichever branch runs.
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#12bcf0"));
		// Any type other than 1 is laid out as a plain comment.
		if (comments.getCommentType().intValue() != 1) {
			style.append(userNickName);
			style.append(":");
			style.append(URLDecoder.decode(content));
			// The span ends at the nickname's length, so the colon stays uncolored. For "Tom",
			// characters 0 to 2 are colored.
			style.setSpan(span, 0, userNickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			subText.setText(style);
		} else {
			style.append(userNickName);
			style.append("回复");
			style.append(replyUserNickName);
			style.append(":");
			style.append(URLDecoder.decode(content));
			// The +2 counts the two characters appended between the names. Both names and that
			// word are colored, and the colon is not. With names of length 3 and 2, the span ends
			// at 7.
			style.setSpan(span, 0, userNickName.length()+replyUserNickName.length()+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			subText.setText(style);
		}


		return inflate;
	}
}
