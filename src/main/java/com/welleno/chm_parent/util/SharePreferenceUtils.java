/*
 * Reads and writes a few flags in the private preferences file "SharePreferences". Each save
 * writes one key with commit, and each read falls back to a default when the key was never saved.
 */
package com.welleno.chm_parent.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private SharePreferenceUtils(){}

    public static void saveFirstTime(Context context,boolean isFirstTime){
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences sp=context.getSharedPreferences("SharePreferences", Context.MODE_PRIVATE);
        // commit writes to disk synchronously on the calling thread; its boolean result is
        // ignored.
        sp.edit().putBoolean("share_isFirstTime", isFirstTime).commit();
    }

    public static boolean readFirstTime(Context context){
        SharedPreferences sp=context.getSharedPreferences("SharePreferences", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as first time until saveFirstTime(false) is
        // stored.
        return sp.getBoolean("share_isFirstTime", true);
    }

    /**
     * 保存班级圈发布评论权限(是否允许)
     * @param context
     * @param isCanComment 是否可以发布评论
     */
    public static void saveIsCanComment(Context context,boolean isCanComment){
        SharedPreferences sp = context.getSharedPreferences("SharePreferences", Context.MODE_PRIVATE);
        sp.edit().putBoolean("IsCanComment", isCanComment).commit();
    }

    /**
     * 读取班级圈是否可以发布评论
     * @param context
     * @return
     */
    public static boolean readIsCanComment(Context context){
        SharedPreferences sp=context.getSharedPreferences("SharePreferences", Context.MODE_PRIVATE);
        // Commenting counts as allowed when the flag was never saved.
        return sp.getBoolean("IsCanComment", true);
    }

    /**
     * 保存学校班级圈圈可见权限(是否允许)
     * @param context
     * @param isCanSchoolView 是否允许
     */
    public static void saveIsCanSchoolView(Context context,boolean isCanSchoolView){
        SharedPreferences sp = context.getSharedPreferences("SharePreferences", Context.MODE_PRIVATE);
        sp.edit().putBoolean("IsCanSchoolView", isCanSchoolView).commit();
    }

    /**
     * 读取是否可以查看学校所有动态
     * @param context
     * @return
     */
    public static boolean readIsCanSchoolView(Context context){
        SharedPreferences sp=context.getSharedPreferences("SharePreferences", Context.MODE_PRIVATE);
        // Same default as the comment flag: allowed until saved otherwise.
        return sp.getBoolean("IsCanSchoolView", true);
    }

    /**
     * 保存班级圈公告具体某条公告，没有其他的为-1
     * @param context
     * @param noticeId
     */
    public static void saveNoticeId(Context context,Integer noticeId){
        SharedPreferences sp = context.getSharedPreferences("SharePreferences", Context.MODE_PRIVATE);
        // noticeId is unboxed for putInt, so a null value throws NullPointerException.
        sp.edit().putInt("FirstNotice", noticeId).commit();
    }

    /**
     * 读取此次启动应该显示的公告具体ID
     * @param context
     * @return
     */
    public static Integer readNoticeId(Context context){
        SharedPreferences sp=context.getSharedPreferences("SharePreferences", Context.MODE_PRIVATE);
        // Returns -1 when no notice id has been saved.
        return sp.getInt("FirstNotice", -1);
    }
}
