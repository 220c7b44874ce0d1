/*
 * Supplies square image cells for a grid from a list of image URLs, building at most
 * Constant.MAX_PIC_NUM cells. Each cell loads its URL with a size suffix appended, passing
 * R.drawable.logo to ImageLoaderUtils.initImage. A tap opens ImagePagerActivity on the whole URL
 * list at that cell's index.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.ImagePagerActivity;
import com.welleno.chm_parent.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	private Context context;
	private List<String> mUrls;

	public PhotoAdapter(Context context,List<String> mUrls){
		this.context = context;
		this.mUrls = mUrls;
	}

	public void setUrls(List<String> mUrls){
		this.mUrls = mUrls;
	}

	@Override
	public int getCount() {
		// Caps the cell count, so a list longer than MAX_PIC_NUM still builds only MAX_PIC_NUM
		// cells, though the tap handler passes every URL to the pager.
		return mUrls.size()<=Constant.MAX_PIC_NUM?mUrls.size():Constant.MAX_PIC_NUM;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_square_imageview, null);
		}

		ImageView mPhotoIv = ((ImageView)convertView.findViewById(R.id.PhotoIv));
		String aliyun = "@200w_200h_75Q.jpg";
		if(mUrls.size()==1){
			aliyun = "@400w_400h_75Q.jpg";
		}
		String imageUrl = mUrls.get(position)+aliyun;
		ImageLoaderUtils.initImage(context, imageUrl, mPhotoIv, R.drawable.logo);

		mPhotoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies into an ArrayList for the Intent extra; the URLs go without the size
				// suffix.
				ArrayList<String> url = new ArrayList<>();
				for(String item:mUrls){
					url.add(item);
				}
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("image_urls", url);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
}
