/*
 * Checks push handling. At app start, the client id from the push service is stored and uploaded.
 * Payloads sent through the push manager become notifications whose tap opens a screen chosen by
 * message type. push wraps the type, content and any extra fields into an obj object, serialises
 * it, sends it and then polls the shadowed notification manager for the notification whose text
 * equals the content. tap reads the intent saved in that notification's pending intent.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.igexin.sdk.PushManager;
import com.welleno.chm_parent.activity.CommentActivity;
import com.welleno.chm_parent.activity.LoginActivity;
import com.welleno.chm_parent.activity.MyBabyActivity;
import com.welleno.chm_parent.activity.PraiseActivity;
import com.welleno.chm_parent.activity.StudentAttendanceDetailActivity;
import com.welleno.chm_parent.activity.SystemActivity;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.UserInfo;

import org.junit.Test;

/** The push client id, and push messages turned into notifications that open their screen. */
public class PushTest extends AppHarness {

    @Test
    public void clientIdIsKeptAndUploadedBeforeLoginAndAPushThenOpensLogin() {
        // The app's start asks the push service for this install's client id.
        waitUntil(() -> !server.table("pushTokens").isEmpty());
        // The uploaded token and the app's stored client id are the same value, with no login
        // needed.
        assertEquals(server.table("pushTokens").getJSONObject(0).getString("pushToken"), MyApp.getInstance().getClientId());

        // Before login, a tap leads to the login screen instead of the comment screen.
        assertEquals(LoginActivity.class.getName(), tap(push(0, "李老师评论了你的动态", null)).getComponent().getClassName());
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        loginAs(PHONE);
        // Types 0, 1 and 2 map to the comment, praise and system screens.
        assertEquals(CommentActivity.class.getName(), tap(push(0, "李老师评论了你的动态", null)).getComponent().getClassName());
        assertEquals(PraiseActivity.class.getName(), tap(push(1, "小红妈妈赞了你的动态", null)).getComponent().getClassName());
        assertEquals(SystemActivity.class.getName(), tap(push(2, "系统维护通知", null)).getComponent().getClassName());

        // The detail screen below is started from the tapped intent alone, yet shows this record's
        // morning times.
        JSONObject record = new JSONObject().fluentPut("id", 7).fluentPut("babyId", 1).fluentPut("babyRealName", "王小明")
                .fluentPut("reachSchoolTime", "07:58").fluentPut("leaveSchoolTime", "11:40").fluentPut("date", "2024-04-01");
        Intent attendance = tap(push(5, "王小明已到校", new JSONObject().fluentPut("studentAttendance", record)));
        assertEquals(StudentAttendanceDetailActivity.class.getName(), attendance.getComponent().getClassName());
        StudentAttendanceDetailActivity detail = start(StudentAttendanceDetailActivity.class, attendance);
        assertEquals("07:58", text(detail, R.id.reachtime_am));
        assertEquals("11:40", text(detail, R.id.leavetime_am));

        JSONObject baby = new JSONObject().fluentPut("id", 2).fluentPut("classId", 1).fluentPut("realName", "王小雨")
                .fluentPut("sex", 0).fluentPut("birthday", "2019-05-06");
        // Type 6 switches the current baby. Besides opening the babies screen, it saves the pushed
        // baby into the logged-in user.
        Intent babies = tap(push(6, "当前宝宝已切换为王小雨", new JSONObject().fluentPut("userBaby", baby)));
        assertEquals(MyBabyActivity.class.getName(), babies.getComponent().getClassName());
        // Read back from the saved login user, so the switch is shown to be stored, not only
        // displayed.
        UserInfo saved = MyApp.getInstance().readLoginUser();
        assertEquals(2, (int) saved.getCurrentBabyId());
        assertEquals("王小雨", saved.getCurrentBaby().getRealName());

        // A type with no screen of its own still shows, with nothing to open.
        assertNull(push(3, "本周食谱已更新", null).contentIntent);
    }

    /**
     * Sends a pass-through message through the push service (non-ASCII escaped, as the push
     * server's JSON may be) and returns the notification it became.
     */
    private static Notification push(int type, String content, JSONObject more) {
        // Any extra fields are merged into the same object beside type and content.
        JSONObject obj = new JSONObject().fluentPut("type", type).fluentPut("content", content);
        if (more != null) {
            obj.putAll(more);
        }
        String payload = JSON.toJSONString(new JSONObject().fluentPut("obj", obj), SerializerFeature.BrowserCompatible);
        // After escaping, the JSON is plain ASCII, so the default charset used by getBytes does
        // not alter it.
        PushManager.getInstance().sendPayload(MyApp.getInstance(), payload.getBytes());
        NotificationManager nm = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        waitUntil(() -> {
            // Every notification is scanned on each poll; if several match, the one found last in
            // the scan is kept.
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // String.valueOf turns missing text into "null" instead of throwing.
                if (content.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                    found[0] = n;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen a tap on the notification opens. */
    private static Intent tap(Notification n) {
        // Returns the intent the notification's pending intent was built with. Type 3 has no
        // content intent, so it is checked on the notification itself.
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
