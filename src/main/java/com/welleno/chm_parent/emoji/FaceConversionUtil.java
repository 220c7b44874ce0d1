/*
 * Turns bracketed emoji codes in text into inline images. A shared instance reads the assets file
 * "emoji" into a map from code to drawable name until one read succeeds. getExpressionString loads
 * that map itself, then covers each known code with a fixed-size ImageSpan of the drawable of that
 * name in this package.
 */
package com.welleno.chm_parent.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：assets/emoji 中每行“[表情],图片名”，把文字中的表情代码换成图片
 */
public class FaceConversionUtil {

    private static final String EMOJI_FILE = "emoji";

    /** 表情在文字中的显示大小（dp） */
    private static final int FACE_SIZE_DP = 20;

    /**
     * Matches "[", one or more characters that are not brackets, then "]". In "[a][b]" it finds
     * two codes, and in "[[a]]" it finds only "[a]".
     */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static FaceConversionUtil instance;

    /** 表情代码 -> 图片资源名 */
    private final Map<String, String> emojiMap = new HashMap<String, String>();

    private boolean loaded;

    private FaceConversionUtil() {
    }

    public static synchronized FaceConversionUtil getInstace() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    /**
     * 读取表情表，只在第一次调用时读取
     */
    public synchronized void getFileText(Context context) {
        if (loaded) {
            return;
        }
        BufferedReader reader = null;
        try {
            InputStream in = context.getResources().getAssets().open(EMOJI_FILE);
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is trimmed and split on commas, and only lines with exactly two parts
                // count. So "[a],b" maps "[a]" to "b", while a line with a third part, or with no
                // comma, is skipped. A repeated code keeps the last name read.
                String[] parts = line.trim().split(",");
                if (parts.length == 2) {
                    emojiMap.put(parts[0].trim(), parts[1].trim());
                }
            }
            // Set only after the whole file has been read, so an IOException leaves loaded false
            // and the next call reads the file again.
            loaded = true;
        } catch (IOException e) {
            Log.e("FaceConversionUtil", "读取表情表失败", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把文字中的表情代码替换成对应图片
     */
    public SpannableString getExpressionString(Context context, String str) {
        SpannableString spannable = new SpannableString(str == null ? "" : str);
        if (str == null) {
            return spannable;
        }
        getFileText(context);
        // Converts 20 dp to pixels with rounding: at density 2.0, 20 × 2.0 + 0.5 = 40.5, which is
        // cast to 40 px.
        int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        Matcher matcher = FACE_PATTERN.matcher(str);
        while (matcher.find()) {
            String name = emojiMap.get(matcher.group());
            if (name == null) {
                continue;
            }
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name; such codes, like codes
            // missing from the map, stay as plain text.
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
