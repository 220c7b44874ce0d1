/*
 * Keeps a static list of open activities so they can all be finished at once. Adding and removing
 * lock the list. finishActivity copies and clears the list under the same lock, then finishes the
 * copy on the main thread.
 */
package com.welleno.chm_parent.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，便于被挤下线时一次关闭全部
 */
public class ActivityManager {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        synchronized (activities) {
            // Duplicate adds are ignored, so each activity appears at most once.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public static void removeActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /**
     * 关闭调用时记录的全部界面；不在主线程调用时交给主线程执行，
     * 之后才创建的界面（如刚启动的登录页）不受影响
     */
    public static void finishActivity() {
        final List<Activity> toFinish;
        synchronized (activities) {
            toFinish = new ArrayList<Activity>(activities);
            activities.clear();
        }
        Runnable finishAll = new Runnable() {
            @Override
            public void run() {
                for (Activity activity : toFinish) {
                    // Activities already finishing are skipped, so finish() is not called on them
                    // again.
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finishAll.run();
        } else {
            // Off the main thread the loop is posted to the main looper, so it runs later, not
            // before this method returns.
            new Handler(Looper.getMainLooper()).post(finishAll);
        }
    }
}
