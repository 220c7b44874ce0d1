/*
 * Html.ImageGetter that gives Html a placeholder drawable at once and fills it in later.
 * getDrawable starts a task that loads the bitmap off the main thread. onPostExecute then swaps
 * the bitmap into the returned URLDrawable and re-sets the TextView text, so the layout is
 * measured again. The TextView and URLDrawable are held weakly, so a finished task does nothing
 * for views that have been collected.
 */
package com.welleno.chm_parent.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.welleno.chm_parent.R;

import java.lang.ref.WeakReference;

public class MyImageGetter implements Html.ImageGetter {
    Context mContext;
    WeakReference<TextView> mTextViewReference;
    /**
     * Full display width in pixels, used as the width of both the placeholder bounds and the
     * loaded image bounds.
     */
    private int width;

    public MyImageGetter(Context c, TextView textView, int vmWidth) {
        // The application context is kept, so the getter does not hold on to the caller's context.
        mContext = c.getApplicationContext();
        mTextViewReference = new WeakReference<>(textView);
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public Drawable getDrawable(String url) {
        URLDrawable urlDrawable = new URLDrawable(mContext);
        ImageGetterAsyncTask getterTask = new ImageGetterAsyncTask(url, urlDrawable);
        getterTask.execute();
        return urlDrawable;
    }

    public class URLDrawable extends BitmapDrawable {
        protected Drawable drawable;


        public URLDrawable(Context c) {
            drawable = c.getResources().getDrawable(R.drawable.ic_picture_loading);
            // The placeholder gets the screen width and its own intrinsic height, so Html reserves
            // that space before the image arrives.
            Rect rect = new Rect(0, 0, width, drawable.getIntrinsicHeight());
            setBounds(rect);
            drawable.setBounds(rect);
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        WeakReference<URLDrawable> mURLDrawableReference;
        String mUrl;

        public ImageGetterAsyncTask(String url, URLDrawable urlDrawable) {
            mURLDrawableReference = new WeakReference<>(urlDrawable);
            mUrl = url;
        }

        @Override
        protected Drawable doInBackground(String... params) {

            Bitmap bitmap = ImageLoaderUtils.getNetImg(mContext, mUrl, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher);
            if (bitmap == null) {
                return null;
            } else {
                Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
                // Height is the bitmap's pixel height, not scaled to match the screen width.
                Rect rect = new Rect(0, 0, width, bitmap.getHeight());
                drawable.setBounds(rect);
                return drawable;
            }
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            if (drawable != null) {
                if (mURLDrawableReference.get() != null) {
                    // Bounds are set here on the main thread, together with the drawable swap.
                    mURLDrawableReference.get().setBounds(drawable.getBounds());
                    mURLDrawableReference.get().drawable = drawable;
                }
                if (mTextViewReference.get() != null) {
                    // Setting the same text again makes the TextView lay out its spans anew and
                    // pick up the URLDrawable's new bounds.
                    mTextViewReference.get().setText(mTextViewReference.get().getText());
                }

            }
        }
    }
}
