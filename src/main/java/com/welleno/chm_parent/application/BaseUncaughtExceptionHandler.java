/*
 * Process-wide crash hook. getInstance returns the single handler, init installs it as the default
 * uncaught-exception handler and remembers the one it replaced, and each uncaught exception is
 * logged and passed on to that earlier handler, or ends the process if there was none.
 */
package com.welleno.chm_parent.application;

import android.content.Context;
import android.util.Log;

/**
 * description：未捕获异常处理：记录日志后交给系统原来的处理器
 */
public class BaseUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "UncaughtException";

    private static BaseUncaughtExceptionHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private BaseUncaughtExceptionHandler() {
    }

    public static synchronized BaseUncaughtExceptionHandler getInstance() {
        if (instance == null) {
            instance = new BaseUncaughtExceptionHandler();
        }
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping a repeated init keeps defaultHandler from pointing at this same handler, which
        // would make uncaughtException call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "线程 " + thread.getName() + " 发生未捕获异常", ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
