package com.welleno.chm_parent.showurl;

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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Parser to download images from URL, and scale the images based on screen width
 * in case the images are too large.
 *
 **/
public class URLImageParser implements Html.ImageGetter {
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
        // The context must be an Activity: the constructor casts it to read the screen metrics,
        // which size the downloaded images.
        this.container = t;
        this.c = t.getContext();
        this.metrics = new DisplayMetrics();
        drawables = new HashMap<String, SoftReference<Drawable>>();
        ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public Drawable getDrawable(String source) {

        Drawable d = null;
        // A cached entry may already have been cleared by the garbage collector, so a null from
        // softD.get() falls through to a fresh download.
        SoftReference<Drawable> softD = drawables.get(source);
        if (softD != null) {
            d = softD.get();
        }

        if (d == null) {
            // Sources that neither start with "http" nor end in gif, png or jpg get no task and
            // return null, so Html shows no image for them.
            if (source.startsWith("http") || source.endsWith("gif") || source.endsWith("png") || source.endsWith("jpg")) {
                URLDrawable urlDrawable = new URLDrawable();

                // get the actual source
                ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable, source);

                // The task runs on the default AsyncTask executor, so downloads for one text are
                // serialized one after another.
                asyncTask.execute();
                // return reference to URLDrawable which will asynchronously
                // load the image specified in the src tag
                d = urlDrawable;
            }
        }

        return d;
    }


    /**     * Simple class used to keep the reference of downloaded drawable*/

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
        /**
         * Placeholder already returned to Html; its inner drawable is swapped in onPostExecute.
         */
        private URLDrawable mURLDrawable;
        private String urlString;

        public ImageGetterAsyncTask(URLDrawable uDrawable, String urlString) {
            this.mURLDrawable = uDrawable;
            this.urlString = urlString;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result != null) {
                // Cached under the normalized URL, which differs from the original source whenever
                // doInBackground prefixed a scheme, so such sources miss the cache on the next
                // parse.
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
                // Forcing MATCH_PARENT and clearing ellipsize lets the TextView re-measure around
                // the new image bounds; getLayoutParams must be non-null here, so the view has to
                // be attached to a parent.
                relLp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                container.setLayoutParams(relLp);
                container.setEllipsize(null);
                CharSequence strContent = container.getText();
                if (strContent instanceof Spanned) {
                    // Setting the same Spanned again makes the layout re-read each image span's
                    // bounds; invalidate alone only redraws with the old sizes.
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
                // Built only to throw MalformedURLException, which makes the method return null.
                new URL(urlString);
                int width = metrics.widthPixels * 8 / 10;
                //Get the bitmap from web
                Bitmap bit = ImageLoader.getInstance().loadImageSync(urlString);

                if (bit != null) {
                    int bitWidth = bit.getWidth();
                    int bitHeight = bit.getHeight();

                    if (bitWidth > metrics.widthPixels) {
                        // Integer division: bitWidth exceeds widthPixels here, so the quotient is
                        // always 0; the matrix is then reset, so this copy is unscaled.
                        float s = metrics.widthPixels / bitWidth;
                        Matrix m = new Matrix();
                        m.postScale(s, s);
                        m.reset();
                        bit = Bitmap.createBitmap(bit, 0, 0, bitWidth, bitHeight, m, true);
                    }

                    bitWidth = bit.getWidth();
                    bitHeight = bit.getHeight();

                    if (bitWidth > 100 && bitHeight > 100) {
                        // Scales the width to 80% of the screen, up or down; e.g. screen 1080,
                        // image 540 wide gives m = 864/540 = 1.6.
                        float m = ((float) (metrics.widthPixels * 8) / 10 / bitWidth);
                        Matrix matrix = new Matrix();
                        matrix.postScale(m, m);
                        try {
                            // On OutOfMemoryError the unscaled bitmap is kept and still displayed.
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
