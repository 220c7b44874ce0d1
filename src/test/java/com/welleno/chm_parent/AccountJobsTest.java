/*
 * Account tests that drive real activities under Robolectric while the app talks to the test
 * server over its own HTTP stack. Each test checks three places together: what the screen did
 * (toast, text, next intent), what the server stored, and which user MyApp saved. loginFromScreen
 * logs in the way a user does, nextStart replays a cold launch, and the forced log-out tests read
 * intents started from the application. The tests rely on AppHarness resetting the server before
 * each test and on waitUntil idling the main looper until asynchronous answers arrive.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.welleno.chm_parent.activity.EditNickNameActivity;
import com.welleno.chm_parent.activity.EditUserRealnameActivity;
import com.welleno.chm_parent.activity.ForgetPsActivity;
import com.welleno.chm_parent.activity.LoginActivity;
import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.activity.PersonalInfoActivity;
import com.welleno.chm_parent.activity.RegisterActivity;
import com.welleno.chm_parent.activity.ResetPsActivity;
import com.welleno.chm_parent.activity.SettingActivity;
import com.welleno.chm_parent.activity.StartActivity;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.util.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

/** Register, forgotten password, log out, personal info, password change and forced log out. */
public class AccountJobsTest extends AppHarness {

    /**
     * Differs from PHONE, so registering it creates a second account instead of touching the
     * seeded one.
     */
    private static final String NEW_PHONE = "13900000009";

    /**
     * null here means no one is logged in, which the log-out tests assert.
     */
    private static UserInfo saved() {
        return MyApp.getInstance().readLoginUser();
    }

    /** The next activity started from the application context (the forced log outs). */
    private static Intent nextFromApp() {
        // Forced log-outs start LoginActivity from the application rather than from an activity,
        // so next(activity) would not see them.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the next start of the app does (guide already seen): MyApp's chat init, then the launcher's choice. */
    private static String nextStart() {
        // Runs the chat init first, as a real launch does, so a leftover chat session would show.
        // Marking the guide as seen makes StartActivity pick only between login and main.
        MyApp.hxSDKHelper.onInit(RuntimeEnvironment.getApplication());
        SharePreferenceUtils.saveFirstTime(RuntimeEnvironment.getApplication(), false);
        return next(start(StartActivity.class)).getComponent().getClassName();
    }

    /** Logs in on LoginActivity and opens the main screen it leads to. */
    private static MainActivity loginFromScreen() {
        LoginActivity login = start(LoginActivity.class);
        set(login, R.id.login_phone, PHONE);
        set(login, R.id.login_password, PASSWORD);
        login.findViewById(R.id.login).performClick();
        Intent[] toMain = new Intent[1];
        // The login answer is asynchronous; the one-slot array lets the lambda keep the intent it
        // found.
        waitUntil(() -> (toMain[0] = next(login)) != null);
        return start(MainActivity.class, toMain[0]);
    }

    @Test
    public void registerFromLoginGetsACodeThenCreatesAndSavesTheAccount() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity a = start(RegisterActivity.class, next(login));
        set(a, R.id.phoneEdit, NEW_PHONE);
        Button getCode = (Button) a.findViewById(R.id.mGetCode);
        getCode.performClick();
        // The server records each code it sends, and the form is filled with that recorded code.
        waitUntil(() -> server.lastCode(NEW_PHONE) != null);
        // The button is disabled as soon as the code is sent, because the countdown has started.
        assertFalse(getCode.isEnabled());

        set(a, R.id.codeEdit, server.lastCode(NEW_PHONE));
        set(a, R.id.psEdit, "abc123");
        a.findViewById(R.id.register).performClick();
        // The screen finishes only once the server has accepted the account and the user has been
        // saved.
        waitUntil(a::isFinishing);
        JSONObject account = server.user(NEW_PHONE);
        assertEquals("abc123", account.getString("password"));
        // The saved user must carry the new account's server id and token.
        assertEquals(account.getInteger("id"), saved().getId());
        assertEquals(account.getString("sysToken"), saved().getUserToken().getSysToken());

        // no baby linked yet: 设置 still opens, with the placeholder for the baby's picture
        SettingActivity setting = start(SettingActivity.class);
        // With no baby linked, the baby picture falls back to the placeholder logo.
        assertEquals(R.drawable.logo_03, icon(setting, R.id.default_baby_head));
    }

    @Test
    public void registerChecksThePhoneAndTheCodeAndTheCodeButtonWaitsSixtySeconds() {
        RegisterActivity a = start(RegisterActivity.class);
        Button getCode = (Button) a.findViewById(R.id.mGetCode);
        getCode.performClick();
        // Read without waiting: an empty phone is refused on the device, before any request.
        assertEquals("请先输入手机号", toast());
        set(a, R.id.phoneEdit, "1390000000");
        getCode.performClick();
        // Ten digits fail the format check, and the button stays enabled because nothing was sent.
        assertEquals("手机号码格式不正确", toast());
        assertTrue(getCode.isEnabled());
        set(a, R.id.psEdit, "abc123");
        a.findViewById(R.id.register).performClick();
        // Register checks the phone before the code or password.
        assertEquals("电话号码不正确", toast());

        set(a, R.id.phoneEdit, NEW_PHONE);
        getCode.performClick();
        waitUntil(() -> server.lastCode(NEW_PHONE) != null);
        assertTrue(getCode.getText().toString().startsWith("已发送 "));
        // Picks a code that cannot match the issued one: 111111 if the server sent 000000,
        // otherwise 000000.
        String wrong = server.lastCode(NEW_PHONE).equals("000000") ? "111111" : "000000";
        set(a, R.id.codeEdit, wrong);
        a.findViewById(R.id.register).performClick();
        // The server refuses the code, so this toast arrives asynchronously and no account is
        // created.
        waitUntil(() -> "验证码错误".equals(toast()));
        assertNull(server.user(NEW_PHONE));
        assertFalse(a.isFinishing());

        // 55 seconds in, the button is still locked. Six more seconds, 61 in all, pass the
        // 60-second countdown and bring back the original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetAndLoginOpensWithThePhone() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.login_forget).performClick();
        ForgetPsActivity a = start(ForgetPsActivity.class, next(login));
        set(a, R.id.fp_phoneEdit, PHONE);
        a.findViewById(R.id.fp_getCode).performClick();
        waitUntil(() -> server.lastCode(PHONE) != null);
        set(a, R.id.fp_codeEdit, server.lastCode(PHONE));
        set(a, R.id.fp_psEdit, "654321");
        a.findViewById(R.id.findPS).performClick();
        Intent[] toLogin = new Intent[1];
        // The reset answer is asynchronous; login opens only after the server accepts the new
        // password.
        waitUntil(() -> (toLogin[0] = next(a)) != null);

        assertEquals("654321", server.user(PHONE).getString("password"));
        // The intent from the reset screen pre-fills the phone on login.
        assertEquals(PHONE, text(start(LoginActivity.class, toLogin[0]), R.id.login_phone));
        // Resetting logs no one in: the next launch goes to login and no user is saved.
        assertEquals(LoginActivity.class.getName(), nextStart());
        assertNull(saved());
    }

    @Test
    public void forgottenPasswordRefusesABadPhoneAndAWrongCode() {
        ForgetPsActivity a = start(ForgetPsActivity.class);
        set(a, R.id.fp_phoneEdit, "23800000001");
        a.findViewById(R.id.fp_getCode).performClick();
        assertEquals("手机号码格式不正确", toast());
        assertNull(server.lastCode("23800000001"));

        set(a, R.id.fp_phoneEdit, PHONE);
        a.findViewById(R.id.fp_getCode).performClick();
        waitUntil(() -> server.lastCode(PHONE) != null);
        set(a, R.id.fp_codeEdit, server.lastCode(PHONE).equals("000000") ? "111111" : "000000");
        set(a, R.id.fp_psEdit, "654321");
        a.findViewById(R.id.findPS).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));
        // After a wrong code, the password stays unchanged and no screen opens.
        assertEquals(PASSWORD, server.user(PHONE).getString("password"));
        assertNull(next(a));
    }

    @Test
    public void logoutFromSettingsClearsTheUserClosesTheTabsAndTheNextStartGoesToLogin() {
        MainActivity main = loginFromScreen();
        main.findViewById(R.id.main_mine).performClick();
        // The mine tab's content appears only after the tab switch, so wait for its setting row.
        waitUntil(() -> main.findViewById(R.id.mine_setting) != null);
        main.findViewById(R.id.mine_setting).performClick();
        SettingActivity setting = start(SettingActivity.class, next(main));
        // Logging in through the screen also logged into chat, which log out must undo.
        assertTrue(EMChatManager.getInstance().isLoggedIn());

        setting.findViewById(R.id.logout).performClick();
        // Log out closes the main screen as well as settings.
        waitUntil(main::isFinishing);
        Intent toLogin = opened(setting, LoginActivity.class);
        // Login is opened with the phone already filled in.
        assertEquals(PHONE, toLogin.getStringExtra("phone"));
        assertTrue(setting.isFinishing());
        assertNull(saved());
        assertFalse(EMChatManager.getInstance().isLoggedIn());
        // The server drops the token too, not only the device.
        assertNull(server.user(PHONE).getString("sysToken"));
        // A cold launch after log out goes to login and does not bring the chat session back.
        assertEquals(LoginActivity.class.getName(), nextStart());
        assertFalse(EMChatManager.getInstance().isLoggedIn());
    }

    /** Opens an edit screen from personal info, types value, and hands its result back. */
    private static void editName(PersonalInfoActivity a, int row, Class<? extends Activity> type, int field, int done, String value) {
        // Follows the intent the row started, runs that edit screen and hands its result code and
        // data back to personal info, as if the edit screen had returned on its own.
        a.findViewById(row).performClick();
        Intent request = next(a);
        Activity edit = start(type, request);
        set(edit, field, value);
        edit.findViewById(done).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(a).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void personalInfoFieldsReachTheServerAndTheSavedUser() throws Exception {
        loginAs(PHONE);
        PersonalInfoActivity a = start(PersonalInfoActivity.class);

        editName(a, R.id.edit_nickname, EditNickNameActivity.class, R.id.nickname_et, R.id.completed_tv, "乐乐爸");
        // Each edit is saved only after the server answers, so wait for the saved user before
        // checking the server.
        waitUntil(() -> "乐乐爸".equals(saved().getNickName()));
        assertEquals("乐乐爸", server.user(PHONE).getString("nickName"));

        editName(a, R.id.edit_realname, EditUserRealnameActivity.class, R.id.name_et, R.id.name_completed, "王大明");
        waitUntil(() -> "王大明".equals(saved().getRealName()));
        assertEquals("王大明", server.user(PHONE).getString("realName"));
        assertEquals("王大明", text(a, R.id.user_realName));

        a.findViewById(R.id.edit_sex).performClick();
        // Item 1 of the sex chooser stores 0, which the screen shows as 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> saved().getSex() == 0);
        assertEquals(0, server.user(PHONE).getIntValue("sex"));
        assertEquals("女", text(a, R.id.user_sex));

        a.findViewById(R.id.edit_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero: month 4 is May, so the stored birthday is 1985-5-6,
        // without leading zeros.
        picker.getDatePicker().updateDate(1985, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "1985-5-6".equals(saved().getBirthday()));
        assertEquals("1985-5-6", server.user(PHONE).getString("birthday"));

        // Head photo: 选择图片 → the gallery answers with an image file → uploaded → saved.
        File image = new File(a.getCacheDir(), "head.png");
        // Writes the inline bytes to head.png in the cache, so the gallery answer can point at a
        // real file.
        Files.write(image.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        a.findViewById(R.id.edit_head).performClick();
        // Item 1 of the photo chooser opens the gallery through ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = next(a);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The saved photo must be an uploaded file URL under files/up on the server, and the same
        // value the server stored.
        waitUntil(() -> saved().getHeadPortrait() != null && saved().getHeadPortrait().startsWith(server.baseUrl() + "files/up")
                && saved().getHeadPortrait().equals(server.user(PHONE).getString("headPortrait")));

        // a failed upload keeps the head photo and says so
        String head = saved().getHeadPortrait();
        // Makes the next upload answer fail, so the earlier photo must stay.
        server.answer("ajaxfileupload/batch", new JSONObject().fluentPut("success", false).fluentPut("info", "上传失败"));
        a.findViewById(R.id.edit_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitUntil(() -> "图片上传失败，请重试！".equals(toast()));
        assertEquals(head, saved().getHeadPortrait());
    }

    @Test
    public void aBlankRealNameIsRefused() {
        loginAs(PHONE);
        EditUserRealnameActivity edit = start(EditUserRealnameActivity.class, new Intent().putExtra("realname", "王大明"));
        set(edit, R.id.name_et, "  ");
        edit.findViewById(R.id.name_completed).performClick();
        assertEquals("姓名不能为空", toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changePasswordWithTheOldOne() {
        loginAs(PHONE);
        ResetPsActivity a = start(ResetPsActivity.class);
        set(a, R.id.resetps_old, PASSWORD);
        set(a, R.id.resetps_new, "abc123");
        a.findViewById(R.id.resetps_submit).performClick();
        // The screen finishing is the sign the server accepted the change.
        waitUntil(a::isFinishing);
        assertEquals("abc123", server.user(PHONE).getString("password"));
    }

    @Test
    public void aWrongOldPasswordShowsTheServersInfoAndKeepsTheUserLoggedIn() {
        UserInfo user = loginAs(PHONE);
        ResetPsActivity a = start(ResetPsActivity.class);
        set(a, R.id.resetps_old, "000000");
        set(a, R.id.resetps_new, "abc123");
        a.findViewById(R.id.resetps_submit).performClick();
        // The refusal toast is the first sign the answer has arrived.
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("原密码错误", toast());
        long end = System.currentTimeMillis() + 1000; // the token check that follows changes nothing
        // Waits a second so the token check that follows the refusal has finished before the
        // asserts.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(PASSWORD, server.user(PHONE).getString("password"));
        assertFalse(a.isFinishing());
        assertEquals(user.getId(), saved().getId());
        // No forced log-out: the token is still current.
        assertNull(nextFromApp());
    }

    @Test
    public void aLoginElsewhereSupersedesTheTokenAndTheNextRefusedRequestSendsTheUserToLogin() {
        loginAs(PHONE);
        MainActivity main = start(MainActivity.class);
        ResetPsActivity a = start(ResetPsActivity.class);
        // Logging in again straight on the server issues a new token, leaving the app's token out
        // of date.
        post("api/user/login", "phone", PHONE, "password", PASSWORD); // another device
        set(a, R.id.resetps_old, PASSWORD);
        set(a, R.id.resetps_new, "abc123");
        a.findViewById(R.id.resetps_submit).performClick();
        Intent[] toLogin = new Intent[1];
        // The out-of-date token gets the request refused, and the follow-up check sends the user
        // to login from the application.
        waitUntil(() -> (toLogin[0] = nextFromApp()) != null);

        assertEquals(LoginActivity.class.getName(), toLogin[0].getComponent().getClassName());
        assertNull(saved());
        assertTrue(main.isFinishing());
        assertTrue(a.isFinishing());
        // The change was refused, so the password is the original one.
        assertEquals(PASSWORD, server.user(PHONE).getString("password"));
        assertEquals("您已经在其它地方登陆,请尝试重新登陆", text(start(LoginActivity.class, toLogin[0]), R.id.login_tip));
    }

    @Test
    public void aRefusedRequestWhoseCheckLeavesOutTheLoginElsewhereFlagKeepsTheUserLoggedIn() {
        loginAs(PHONE);
        // Replaces the token check's answer with one that has no login-elsewhere flag.
        server.answer("api/user/requestfailvalidate", new JSONObject().fluentPut("success", true).fluentPut("info", ""));
        ResetPsActivity a = start(ResetPsActivity.class);
        set(a, R.id.resetps_old, "000000");
        set(a, R.id.resetps_new, "abc123");
        a.findViewById(R.id.resetps_submit).performClick();
        // Waits for every request and looper task, so any forced log-out would already have
        // happened before the asserts.
        finishRequests();

        assertEquals("原密码错误", toast());
        assertNull(nextFromApp());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aChatDisconnectFromAnotherDeviceSendsTheUserToLogin() {
        MainActivity main = loginFromScreen();
        assertTrue(EMChatManager.getInstance().isLoggedIn());
        // Fires the chat disconnect callback with this code, which the app must answer with a
        // forced log out.
        EMChatManager.getInstance().notifyDisconnected(-1014);
        Intent[] toLogin = new Intent[1];
        waitUntil(() -> (toLogin[0] = nextFromApp()) != null);

        assertEquals(LoginActivity.class.getName(), toLogin[0].getComponent().getClassName());
        assertNull(saved());
        assertFalse(EMChatManager.getInstance().isLoggedIn());
        assertTrue(main.isFinishing());
        // The chat path shows its own tip, different from the token path's.
        assertEquals("您的账号已经在其它地方登陆", text(start(LoginActivity.class, toLogin[0]), R.id.login_tip));
        assertEquals(LoginActivity.class.getName(), nextStart());
        assertFalse(EMChatManager.getInstance().isLoggedIn());
    }
}
