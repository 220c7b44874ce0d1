/*
 * Shows one image full screen: the path in the "ImageUrl" extra is loaded as a local bitmap
 * through ImageLoaderUtils and set on an ImageView built in code, which becomes the whole content
 * view.
 */
package com.welleno.chm_parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.welleno.chm_parent.util.ImageLoaderUtils;

public class ShowImageActivity extends Activity {
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String imageUrl = intent.getStringExtra("ImageUrl");
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(ImageLoaderUtils.getLoacalBitmap(imageUrl));
		setContentView(iv);
	}
}
