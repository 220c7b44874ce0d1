/*
 * Gives each screen fragment the display's pixel width and height, read fresh from the host
 * activity's default display on every call.
 */
package com.welleno.chm_parent.fragments;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

/**
 * 各界面Fragment的基类，提供屏幕宽高
 */
public class BaseFragment extends Fragment {

    //获取手机屏幕的宽
    public int getVmWidth() {
        // getActivity() is null when the fragment is not attached, so call these only between
        // attach and detach.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;     // 屏幕宽度（像素）
    }

    //获取手机屏幕的高
    public int getVmHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;     // 屏幕高度（像素）
    }
}
