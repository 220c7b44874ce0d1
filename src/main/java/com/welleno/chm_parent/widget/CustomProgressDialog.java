/*
 * Loading dialog: a frame animation above an optional message. The constructor inflates the layout
 * and sets the animation as the image's background. onStart and onStop start and stop the
 * animation, so it runs only while the dialog is shown. Touching outside does not close it.
 */
package com.welleno.chm_parent.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_parent.R;

/**
 * 加载中对话框：帧动画加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

    private ImageView mImageView;

    /**
     * @param message   提示文字
     * @param animResId 帧动画（animation-list）资源
     */
    public CustomProgressDialog(Context context, String message, int animResId) {
        super(context);
        // Window features must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_progress);
        setCanceledOnTouchOutside(false);
        mImageView = (ImageView) findViewById(R.id.custom_progress_iv);
        mImageView.setBackgroundResource(animResId);
        TextView msg = (TextView) findViewById(R.id.custom_progress_msg);
        // With a null message, the layout's own text stays.
        if (message != null) {
            msg.setText(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Drawable background = mImageView.getBackground();
        // Only an animation-list resource gives an AnimationDrawable. Any other background is
        // shown still and nothing is started.
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Drawable background = mImageView.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).stop();
        }
    }
}
