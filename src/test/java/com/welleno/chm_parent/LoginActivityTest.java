/*
 * Tests the login screen. A valid login opens the main tabs, finishes the screen, saves the user
 * with the server's token and logs into chat under the user's id. Blank or malformed phones and a
 * blank password are refused locally with a toast each, and a wrong password is refused by the
 * server. The last test checks how the tip, message and phone extras fill the screen.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.welleno.chm_parent.activity.LoginActivity;
import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, and the phone rules it rests on. */
public class LoginActivityTest extends AppHarness {

    /**
     * Each call is one full login attempt: the phone and password are set, then login is tapped.
     */
    private static void fill(LoginActivity a, String phone, String password) {
        set(a, R.id.login_phone, phone);
        set(a, R.id.login_password, password);
        a.findViewById(R.id.login).performClick();
    }

    @Test
    public void goodLoginSavesTheUserLogsChatInAndOpensTheTabs() {
        // Chat is logged out first, so the current chat user can only come from this login.
        EMChatManager.getInstance().logout();
        LoginActivity a = start(LoginActivity.class);
        fill(a, PHONE, PASSWORD);
        // A one-slot array lets the lambda store the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = next(a)) != null);

        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(a.isFinishing());
        UserInfo saved = MyApp.getInstance().readLoginUser();
        assertEquals(PHONE, saved.getPhone());
        assertEquals(server.user(PHONE).getString("sysToken"), saved.getUserToken().getSysToken());
        // The chat account name is the user's numeric id as a string.
        assertEquals(saved.getId() + "", EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void blankOrMalformedPhoneAndWrongPasswordAreRefused() {
        LoginActivity a = start(LoginActivity.class);
        fill(a, "", PASSWORD);
        assertEquals("请输入手机号", toast());
        fill(a, "1380000000", PASSWORD);
        assertEquals("手机号码格式不正确", toast());
        fill(a, "12800000001", PASSWORD);
        assertEquals("手机号码格式不正确", toast());
        fill(a, PHONE, "");
        assertEquals("密码不能为空", toast());
        // Four toasts with no wait shows all four refusals happened on the device before any
        // request.
        assertEquals(4, ShadowToast.shownToastCount());

        fill(a, PHONE, "654321");
        // The fifth toast comes from the server's answer, so it must be waited for.
        waitUntil(() -> ShadowToast.shownToastCount() == 5);
        assertEquals("密码错误", toast());
        assertNull(next(a));
        assertFalse(a.isFinishing());
        // A failed login leaves no saved user behind.
        assertNull(MyApp.getInstance().readLoginUser());
    }

    @Test
    public void loginTipMessageAndPhoneExtrasAreShown() {
        LoginActivity tip = start(LoginActivity.class, new Intent().putExtra("loginTip", "在别处登录了"));
        assertEquals(View.VISIBLE, tip.findViewById(R.id.login_tip).getVisibility());
        assertEquals("在别处登录了", text(tip, R.id.login_tip));

        LoginActivity message = start(LoginActivity.class, new Intent().putExtra("message", "聊天在别处登录"));
        assertEquals("聊天在别处登录", text(message, R.id.login_tip));

        LoginActivity phone = start(LoginActivity.class, new Intent().putExtra("phone", PHONE));
        // With only a phone extra, the tip stays hidden and the phone field is pre-filled.
        assertEquals(View.GONE, phone.findViewById(R.id.login_tip).getVisibility());
        assertEquals(PHONE, text(phone, R.id.login_phone));
    }
}
