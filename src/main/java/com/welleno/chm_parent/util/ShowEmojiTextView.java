/*
 * TextView that displays URL-decoded text through setContent.
 */
package com.welleno.chm_parent.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.net.URLDecoder;

public class ShowEmojiTextView extends TextView {
    public ShowEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String str) {
        if(null != str) {
            // Decodes with the platform default charset and turns '+' into spaces; null input
            // keeps the current text.
            setText(URLDecoder.decode(str));
        }
    }
}
