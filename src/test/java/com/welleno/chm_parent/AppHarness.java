package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Base of the app's tests: starts the server stand-in once, points Constant.BASEURL at it before
 * any app class reads it, seeds its state again before each test, and waits for answers by idling
 * the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    /**
     * Port 0 takes any free port. Being static, one server serves every test in this JVM.
     */
    protected static final AppServer server = AppServer.start(0);

    static {
        // This runs when AppHarness is initialised, before any test touches an app class, so the
        // app's base URL comes from here.
        System.setProperty("chm.baseurl", server.baseUrl());
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Lets the requests still under way answer in this test, not in the next one. */
    @After
    public void finishRequests() {
        waitUntil(() -> {
            // Idle first: one answer may send the next request.
            shadowOf(Looper.getMainLooper()).idle(); // an answer may send the next request
            // Both checks are needed. Otherwise a late answer could land after the next test's
            // reset.
            return OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Idles the main looper until done holds, failing after ten seconds. */
    public static void waitUntil(BooleanSupplier done) {
        // The deadline is 10000 ms of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen to change");
            }
            // Answers posted to the main looper run only when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives network threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the step that made done true queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the server as the given phone and saves the user as LoginActivity does. */
    public static UserInfo loginAs(String phone) {
        JSONObject answer = post("api/user/login", "phone", phone, "password", PASSWORD);
        // The user is under "obj" in the login answer.
        UserInfo user = answer.getObject("obj", UserInfo.class);
        MyApp.getInstance().saveUserInfo(user);
        return user;
    }

    /** A form POST to the stand-in, off the app's HTTP stack. */
    public static JSONObject post(String path, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // params alternate name and value; an odd count throws. Only values are URL-encoded.
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A non-2xx answer throws here and fails the test.
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity from) {
        // Each call removes the intent it returns; a second call gives the one after it, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The resource an image view's drawable was made from. */
    public static int icon(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static int icon(Activity a, int id) {
        return icon(a.getWindow().getDecorView(), id);
    }

    /** The list inside a pull-to-refresh list. */
    public static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The next activity the given one started, which must be screen. */
    public static Intent opened(Activity from, Class<?> screen) {
        Intent intent = next(from);
        // Throws if nothing was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
