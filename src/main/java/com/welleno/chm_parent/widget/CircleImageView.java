/*
 * Draws the view's drawable clipped to a circle. onDraw takes the largest circle that fits the
 * padded area, asks getBitmap for a bitmap of the drawable, and paints it through a BitmapShader
 * whose matrix scales and centres it to fill that circle. Bitmap drawables are used as they are.
 * Any other drawable is drawn into a bitmap and kept in mSource and mBitmap until a different
 * drawable instance comes along. Nothing is drawn when there is no drawable or the padded area has
 * no width or height.
 */
package com.welleno.chm_parent.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁剪后画在一个圆里
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    /** The drawable that mBitmap was made from, so a non-bitmap drawable is rendered only once. */
    private Drawable mSource;
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        Drawable drawable = getDrawable();
        // Padding can use up the whole view, which leaves no area to draw into.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = getBitmap(drawable, width, height);
        // A BitmapDrawable can hold no bitmap, and the shader cannot be built from null.
        if (bitmap == null) {
            return;
        }
        // Example: a 200x120 padded area gives radius 60, centred 100 right of the left padding
        // and 60 below the top padding.
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Centre crop: the shorter side of the bitmap fills the circle's diameter.
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // Shifting by half the scaled size puts the bitmap's centre on the circle's centre.
        // Example: a 300x150 bitmap with radius 60 scales by max(0.4, 0.8) = 0.8 to 240x120, so it
        // moves to cx - 120 and cy - 60.
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // After the centre crop the circle lies inside the scaled bitmap, so CLAMP's edge
        // repetition does not show.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }

    private Bitmap getBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // The cache is matched on the drawable instance, so another instance is drawn into a new
        // bitmap.
        if (drawable == mSource && mBitmap != null) {
            return mBitmap;
        }
        // Colours and shapes have no size of their own, so they take the view's size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are saved and restored so that drawing into the bitmap does not change where
        // the drawable sits for other users of it.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        mSource = drawable;
        mBitmap = bitmap;
        return bitmap;
    }
}
