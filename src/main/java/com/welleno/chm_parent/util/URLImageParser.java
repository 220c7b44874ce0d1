package com.welleno.chm_parent.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Parser to download images from URL, and scale the images based on screen width
 * in case the images are too large.
 * 
 * 
 */
public class URLImageParser implements Html.ImageGetter {
	/**
	 * Same parser as the showurl one, but loads images with Picasso.
	 */
	private Context c;
	private TextView container;
	private DisplayMetrics metrics;
	private Map<String, SoftReference<Drawable>> drawables;

	/***
	 * Construct the URLImageParser which will execute AsyncTask and refresh
	 * the container
	 * 
	 * @param t
	 */
	public URLImageParser(TextView t) {
		this.container = t;
		this.c = t.getContext();
		this.metrics = new DisplayMetrics();
		drawables = new HashMap<String, SoftReference<Drawable>>();
		((Activity) c).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Drawable getDrawable(String source) {

		Drawable d = null;
		SoftReference<Drawable> softD = drawables.get(source);
		if (softD != null) {
			d = softD.get();
		}

		if (d == null) {
			// Sources that neither start with "http" nor end in gif, png or jpg get null and show
			// no image.
			if (source.startsWith("http") || source.endsWith("gif") || source.endsWith("png") || source.endsWith("jpg")) {
				URLDrawable urlDrawable = new URLDrawable();

				// get the actual source
				ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(
						urlDrawable, source);

				asyncTask.execute();
				// return reference to URLDrawable which will asynchronously
				// load the image specified in the src tag
				d = urlDrawable;
			}
		}

		return d;
	}

	/**     * Simple class used to keep the reference of downloaded drawable    */

	public class URLDrawable extends BitmapDrawable {
		protected Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			// override the draw to facilitate refresh function later
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}

	/**
	 * Async Task to download image from URL
	 * 
	 */
	public class ImageGetterAsyncTask extends
			AsyncTask<String, Void, Drawable> {
		private URLDrawable mURLDrawable;
		private String urlString;

		public ImageGetterAsyncTask(URLDrawable uDrawable,
				String urlString) {
			this.mURLDrawable = uDrawable;
			this.urlString = urlString;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null) {
				// Keyed by the normalized URL, so scheme-less sources never hit the cache.
				drawables.put(urlString, new SoftReference<Drawable>(result));
				// set the correct bound according to the result from
				// HTTP call
				mURLDrawable.setBounds(0, 0, 0 + result.getIntrinsicWidth(),
						0 + result.getIntrinsicHeight());

				// change the reference of the current drawable to
				// the result from the HTTP call
				mURLDrawable.drawable = result;

				// redraw the image by invalidating the container
				URLImageParser.this.container.invalidate();

				// re-set text to fix images overlapping text
				ViewGroup.LayoutParams relLp = container.getLayoutParams();
				// Requires the TextView to have layout params, i.e. to be attached to a parent.
				relLp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				container.setLayoutParams(relLp);
				container.setEllipsize(null);
				CharSequence strContent = container.getText();
				if(strContent instanceof Spanned){
					// Setting the same Spanned again makes the layout re-measure the image spans.
					container.setText(strContent);
				}
			}
		}

		@Override
		protected Drawable doInBackground(String... params) {

			if (!urlString.startsWith("http")) {
				if (urlString.startsWith("//")) {
					urlString = "http" + urlString;
				} else {
					urlString = "http://" + urlString;
				}
			}
			// get the actual source
			return fetchDrawable(urlString);
		}

		public Drawable fetchDrawable(String urlString) {
			BitmapDrawable bitmapDrawable = null;

			try {
				// Built only to trigger MalformedURLException, in which case null is returned.
				new URL(urlString);
				int width = metrics.widthPixels * 8 / 10;
				//Get the bitmap from web
				Bitmap bit;
				try {
					// Picasso get() blocks, so it is only called from doInBackground.
					bit = Picasso.with(c).load(urlString).get();
				} catch (IOException e) {
					bit = null;
					e.printStackTrace();
				}

				if (bit != null) {
					int bitWidth = bit.getWidth();
					int bitHeight = bit.getHeight();

					if (bitWidth > metrics.widthPixels) {
						// Scales the image down to the screen width.
						float s = (float) metrics.widthPixels / bitWidth;
						Matrix m = new Matrix();
						m.postScale(s, s);
						bit = Bitmap.createBitmap(bit, 0, 0, bitWidth, bitHeight, m, true);
						m.reset();
					}

					bitWidth = bit.getWidth();
					bitHeight = bit.getHeight();

					if (bitWidth > 100 && bitHeight > 100) {
						// Targets 80% of screen width; e.g. screen 720, image 1440 wide gives m =
						// 576/1440 = 0.4.
						float m = ((float) (metrics.widthPixels * 8) / 10 / bitWidth);
						Matrix matrix = new Matrix();
						matrix.postScale(m, m);
						try {
							// On OutOfMemoryError the previous bitmap is kept unscaled.
							bit = Bitmap.createBitmap(bit, 0, 0, bitWidth, bitHeight, matrix, true);
						} catch (OutOfMemoryError e) {

						}
						matrix.reset();
					}

					bitmapDrawable = new BitmapDrawable(c.getResources(), bit);
					bitmapDrawable.setBounds(0, 0, bit.getWidth(), bit.getHeight());
				}
			} catch (MalformedURLException e) {
			}

			return bitmapDrawable;
		}
	}
}
