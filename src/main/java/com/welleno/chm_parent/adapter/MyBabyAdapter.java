/*
 * Lists a parent's babies with portrait, name, sex icon, birthday and a default marker. Tapping a
 * row's edit icon opens BabyInfoActivity, passing that baby's fields as intent extras. Rows reuse
 * a ViewHolder held in the view's tag. setData replaces the list and triggers a redraw, and the
 * list starts empty so getCount returns 0 before then.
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
import com.welleno.chm_parent.activity.BabyInfoActivity;
import com.welleno.chm_parent.bean.BabyList;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyBabyAdapter extends BaseAdapter {
	private List<BabyList> babylist = new ArrayList<BabyList>();
	private UserInfo user;
	class ViewHolder {
		private CircleImageView baby_headPortrait;
		private ImageView edit_babyinfo;
		private TextView baby_birthday;
		private TextView baby_realName;
		private ImageView default_baby;
		private ImageView baby_sex;
	}
	private Context context;
 
	public MyBabyAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<BabyList> babylist) {
		this.babylist = babylist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return babylist.size();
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
		ViewHolder holder = null;
		// Declared final so the click listener below can capture the baby bound to this position.
		final BabyList baby =babylist.get(position);
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mybaby_lv_item, null);
			holder.baby_headPortrait = (CircleImageView) convertView.findViewById(R.id.baby_headPortrait);
			holder.edit_babyinfo = (ImageView) convertView.findViewById(R.id.edit_babyinfo);
			holder.baby_realName = (TextView) convertView.findViewById(R.id.baby_realName);
			holder.baby_birthday = (TextView) convertView.findViewById(R.id.baby_birthday);
			holder.default_baby = (ImageView) convertView.findViewById(R.id.default_baby);
			holder.baby_sex = (ImageView) convertView.findViewById(R.id.baby_sex);
			
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its cached child views. Every field below is set again so
			// nothing from the previous baby shows through.
			holder= (ViewHolder) convertView.getTag();
		}
		String headPortrait = baby.getHeadPortrait();
		// logo_03 is passed as the fallback image for the portrait.
		ImageLoaderUtils.initImage(context, headPortrait, holder.baby_headPortrait, R.drawable.logo_03);

		holder.baby_realName.setText(baby.getRealName());
		
		// Sex 1 shows the boy icon. Every other value shows the girl icon.
		if (1 == baby.getSex()) {
			holder.baby_sex.setImageResource(R.drawable.my_boy_icon_11);
		} else {
			holder.baby_sex.setImageResource(R.drawable.my_girl_icon_11);
		}
		holder.baby_birthday.setText(baby.getBirthday());
		
		// Only an isDefault of 1 shows the default marker. Other values hide it, and both branches
		// set visibility for recycled rows.
		if (1 == baby.getIsDefault()) {
			holder.default_baby.setVisibility(View.VISIBLE);
		} else {
			holder.default_baby.setVisibility(View.GONE);
		}
		// Copied into a final local so the anonymous listener can read it.
		final String relationshipName = baby.getRelationshipName();
		// The listener is replaced on every bind. A recycled row therefore opens the baby it
		// currently shows, not the one it showed before.
		holder.edit_babyinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras are read from the baby when the click happens. The id and sex are
				// passed as the getters return them, and the other fields as strings.
				Intent intent = new Intent(context,BabyInfoActivity.class);
				intent.putExtra("id", baby.getId());
				intent.putExtra("baby_headPortrait", baby.getHeadPortrait());
				intent.putExtra("baby_realName", baby.getRealName());
				intent.putExtra("baby_sex", baby.getSex());
				intent.putExtra("baby_birthday", baby.getBirthday());
				intent.putExtra("relationshipName", relationshipName);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
