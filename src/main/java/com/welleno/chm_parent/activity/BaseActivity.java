/*
 * Base screen for the app's activities. onCreate loads the emoji text, removes the title bar, sets
 * a shared base layout, reads the logged-in user and registers the activity with ActivityManager;
 * onDestroy removes it again. onResume re-reads the user into the protected user field and marks
 * the activity as MyApp's current one. onResume and onPause report to the Umeng analytics agent in
 * pairs. Subclasses also get helpers for hiding the keyboard, checking login or blank input with a
 * toast, and reading the screen size, plus network callbacks they can override.
 */
package com.welleno.chm_parent.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.BaseNetworkUtils;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.emoji.FaceConversionUtil;
import com.welleno.chm_parent.util.ActivityManager;
import com.welleno.chm_parent.util.StringUtils;

public class BaseActivity extends FragmentActivity {

    protected UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FaceConversionUtil.getInstace().getFileText(getApplication());
        // 隐藏掉activity_base.xml中的头部
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come after requestWindowFeature, because Android rejects feature requests once
        // content is set; subclasses that call setContentView again keep the no-title window.
        setContentView(R.layout.activity_base);

        // 读取当前保存登录用户信息
        user = MyApp.getInstance().readLoginUser();

        // 设置软键盘显示的时候不会把底部的内容顶上去
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Paired with removeActivity in onDestroy, so the manager holds only activities that are
        // created and not yet destroyed.
        ActivityManager.addActivity(this);

    }

    /**
     * With true nothing changes and the mode from onCreate stays; false replaces it with
     * ALWAYS_HIDDEN alone, dropping the ADJUST_NOTHING flag.
     */
    protected void setSoftInput(boolean needWindow) {
        if (!needWindow) {
            // 软键盘始终隐藏
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so with nothing focused the hide call is
        // skipped.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a login or logout done on another screen shows up before
        // the subclass's onResume runs.
        user = MyApp.getInstance().readLoginUser();
        MyApp.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    /**
     * 返回按钮
     * 可在xml布局中通过 android:onClick="back" 调用
     */
    public void back(View v) {
        finish();
    }

    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 网络连接时处理的方法,子类调用该方法时若需处理则重写该方法
     */
    public void onConnect(BaseNetworkUtils.NetType type) {

    }

    /**
     * 网络无连接时处理的方法,子类调用该方法时若需处理则重写该方法
     */
    public void onDisconnect() {

    }

    public boolean hasLoginUser(UserInfo userInfo) {
        if (userInfo == null) {
            Toast.makeText(BaseActivity.this, "您还未登陆，请先登录...", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Reads the stored user afresh instead of the protected user field, which is only refreshed in
     * onCreate and onResume.
     */
    public boolean hasLoginUser(){

        UserInfo userInfo = MyApp.getInstance().readLoginUser();

        if (userInfo == null) {
            Toast.makeText(BaseActivity.this, "您还未登陆，请先登录...", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    //获取手机屏幕的宽
    public int getVmWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;     // 屏幕宽度（像素）
    }

    //获取手机屏幕的高
    public int getVmHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;     // 屏幕高度（像素）
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returns true and shows tip when info is blank, so callers can stop early; false means a
     * value is present.
     */
    public boolean isNullInfo(String info, String tip) {
        boolean isNullInfo = false;
        if (StringUtils.isBlank(info)) {
            isNullInfo = true;
            Toast.makeText(BaseActivity.this, tip, Toast.LENGTH_SHORT).show();
        }

        return isNullInfo;
    }

}
