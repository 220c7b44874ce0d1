/*
 * Lists the user's own posts. Each row shows the time, emoji-aware content, comment and praise
 * counts, a praise icon and a grid of pictures. The picture URLs come from the post's
 * comma-separated pics string, and their count decides the grid's visibility, column count and
 * width. Tapping a picture opens ImagePagerActivity with the full URL list and the tapped index.
 * Rows reuse a ViewHolder kept in the view's tag, and each bind gives the grid a new PhotoAdapter.
 * setData replaces the list and redraws.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.ImagePagerActivity;
import com.welleno.chm_parent.bean.Mypublish;
import com.welleno.chm_parent.util.ShowEmojiTextView;
import com.welleno.chm_parent.util.StringUtils;
import com.welleno.chm_parent.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class MyPublishAdapter extends BaseAdapter {
	private List<Mypublish> mList = new ArrayList<Mypublish>();
	private Context context;
	private Handler handler;
	private ViewHolder viewHolder;
	/**
	 * Base width, supplied by the caller, used to size the grid when a post has one or four
	 * pictures.
	 */
	private int vmWidth;
	public class ViewHolder {
		TextView publish_time;
		ShowEmojiTextView publish_conten;
		TextView publish_commentcount;
		TextView publish_praisecount;
		NoScrollGridView mypublish_gv;
		LinearLayout mypublish_praise;
		LinearLayout mypublish_comment;
		ImageView publish_praiseiv;
		ImageView publish_commentiv;
	}
	/**
	 * Rows come only from setData. The list argument is not stored, so getCount is 0 until setData
	 * is called.
	 */
	public MyPublishAdapter(Context context, Handler handler, List<Mypublish> mList,int vmWidth) {
		this.context = context;
		this.handler = handler;
		this.context = context;
		this.vmWidth = vmWidth;
	}

	public void setData(List<Mypublish> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Mypublish mypublish = mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mypublish_lv_item, null);
			holder.publish_time = (TextView) convertView
					.findViewById(R.id.publish_time);
			holder.publish_conten = (ShowEmojiTextView) convertView
					.findViewById(R.id.publish_conten);
			holder.publish_commentcount = (TextView) convertView
					.findViewById(R.id.publish_commentcount);
			holder.publish_praisecount = (TextView) convertView
					.findViewById(R.id.publish_praisecount);
			holder.mypublish_gv = (NoScrollGridView) convertView
					.findViewById(R.id.mypublish_gv);
			holder.mypublish_praise = (LinearLayout) convertView
					.findViewById(R.id.mypublish_praise);
			holder.mypublish_comment  = (LinearLayout) convertView
					.findViewById(R.id.mypublish_comment);
			holder.publish_praiseiv = (ImageView) convertView
					.findViewById(R.id.publish_praiseiv);
			holder.publish_commentiv = (ImageView) convertView
					.findViewById(R.id.publish_commentiv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The size of this list drives the visibility, column and width choices below.
		List<String> Urls = StringUtils.strToList(mypublish.getPics());
		// A post without pictures hides the grid. Any other count shows it, which also undoes a
		// hide left on a recycled row.
		if (Urls.size() == 0) {
			holder.mypublish_gv.setVisibility(View.GONE);
		} else {
			holder.mypublish_gv.setVisibility(View.VISIBLE);
		}
		// One picture uses 1 column and four use 2, which gives a 2x2 square. Every other count
		// uses 3; for example, five pictures fill two rows of three.
		if (Urls.size() == 1) {
			holder.mypublish_gv.setNumColumns(1);
		} else if (Urls.size() == 4) {
			holder.mypublish_gv.setNumColumns(2);
		} else {
			holder.mypublish_gv.setNumColumns(3);
		}
			// The multiplication happens before the integer division. With vmWidth 1080, four
			// pictures give 720 and one picture gives 4/6 of 1080, also 720. Other counts stretch
			// the grid to the parent's width.
			if (Urls.size() == 4) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(vmWidth*2/3, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.mypublish_gv.setLayoutParams(lp);
			} else if (Urls.size() == 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(vmWidth*4/6, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.mypublish_gv.setLayoutParams(lp);
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.mypublish_gv.setLayoutParams(lp);
			}

			// Splitting on commas gives the grid its URLs in string order. A blank pics string
			// leaves the list empty.
			ArrayList<String> mUrls = new ArrayList<String>();
			if (StringUtils.isNotBlank(mypublish.getPics())) {
				String[] splitPics = mypublish.getPics().split(",");
				if (splitPics.length == 1) {
				} else {
				}
				for (int i = 0; i < splitPics.length; i++) {
					mUrls.add(splitPics[i]);
				}
			}
			// A new adapter is made on each bind so a recycled grid shows this post's pictures.
			PhotoAdapter photoAdapter = new PhotoAdapter(context, mUrls);
			holder.mypublish_gv.setAdapter(photoAdapter);
			// The listener is replaced each bind and captures this row's post.
			holder.mypublish_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (StringUtils.isNotBlank(mypublish.getPics())) {
						// The URL list is rebuilt from the same pics string when the click
						// happens. It therefore has the grid's order, and the tapped cell's index
						// maps straight onto it.
						ArrayList<String> urls = new ArrayList<String>();
						if (StringUtils.isNotBlank(mypublish.getPics())) {
							String[] splitPics = mypublish.getPics().split(",");
							if (splitPics.length == 1) {
							} else {
							}
							for (int i = 0; i < splitPics.length; i++) {
								urls.add(splitPics[i]);
							}
						}

						Intent intent = new Intent(context,
								ImagePagerActivity.class);
						// 大图片的Url
						intent.putExtra("image_urls", urls);
						// This position is the tapped grid cell, not the list row, because the
						// listener's parameter shadows the row's position.
						intent.putExtra("image_index",
								position);
						context.startActivity(intent);
					}
				}
			});
		holder.publish_time.setText(mypublish.getTimeStr());
		holder.publish_conten.setContent(mypublish.getContent());
		// Appending to "" turns the count into text. Passing a bare int to setText would be read
		// as a string resource id.
		holder.publish_commentcount.setText(mypublish.getCommentCount()+"");
		holder.publish_praisecount.setText(mypublish.getPraiseCount()+"");
		boolean hasPraise = mypublish.isHasPraise();
		// The filled praise icon marks a post the user has praised. Both branches set the icon, so
		// recycled rows show the right one.
		if (hasPraise) {
			holder.publish_praiseiv.setImageResource(R.drawable.tlq_zan_icon2_03);
		} else {
			holder.publish_praiseiv.setImageResource(R.drawable.tlq_zan_icon_03);
		}
		return convertView;
	}
}
