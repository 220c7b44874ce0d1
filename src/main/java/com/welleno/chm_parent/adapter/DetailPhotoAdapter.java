/*
 * Shows square picture thumbnails from a list of image addresses and opens ImagePagerActivity at
 * the tapped picture. getView loads each address into the row's ImageView and attaches a click
 * listener. That listener copies the whole current list into an ArrayList and passes it, with the
 * tapped position, as the image_urls and image_index extras.
 */
package com.welleno.chm_parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.ImagePagerActivity;
import com.welleno.chm_parent.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailPhotoAdapter extends BaseAdapter {
    private Context context;
    private List<String> mUrls;

    public DetailPhotoAdapter(Context context, List<String> mUrls) {
        this.context = context;
        this.mUrls = mUrls;
    }

    /**
     * Only replaces the list reference; the caller has to call notifyDataSetChanged afterwards for
     * the grid to redraw.
     */
    public void setUrls(List<String> urls) {
        this.mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_square_imageview, null);
        }
        ImageView mPhotoIv = (ImageView) convertView.findViewById(R.id.PhotoIv);

        String imageUrl = mUrls.get(position);
        ImageLoaderUtils.initImage(context, imageUrl, mPhotoIv, R.drawable.logo);
        mPhotoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy is an ArrayList so it can go into the Intent as a serializable extra,
                // whatever List type mUrls holds.
                ArrayList<String> url = new ArrayList<String>();
                for (String str : mUrls) {
                    url.add(str);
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
