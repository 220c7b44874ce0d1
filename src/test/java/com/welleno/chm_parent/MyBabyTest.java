/*
 * Tests the baby list and the baby info editor. The list marks the current baby and each sex with
 * an icon, and a tap makes another baby current on the server and in the saved user. The editor
 * changes name, sex, birthday and photo, each written both to the server's babies table and to the
 * saved current baby. A cancelled camera shot or a failed upload leaves the photo unchanged.
 * Editing a baby that is not current leaves the saved current baby untouched. `savedBaby` reads
 * the current baby from the saved login user.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.activity.BabyInfoActivity;
import com.welleno.chm_parent.activity.BabyNameeditActivity;
import com.welleno.chm_parent.activity.MyBabyActivity;
import com.welleno.chm_parent.activity.SettingActivity;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.CurrentBaby;
import com.welleno.chm_parent.util.ImageUploadUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/** My babies with the default and sex markers, switching the current baby, editing a baby. */
public class MyBabyTest extends AppHarness {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void myBabiesMarksTheDefaultAndSexAndATapMakesAnotherCurrent() {
        loginAs(PHONE);
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.mybaby).performClick();
        Intent intent = opened(setting, MyBabyActivity.class);
        MyBabyActivity activity = start(MyBabyActivity.class, intent);
        ListView list = (ListView) activity.findViewById(R.id.mybaby_lv);
        // Two children means both seeded babies are laid out.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("王小明", text(list.getChildAt(0), R.id.baby_realName));
        // Only the current baby shows the default marker.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.default_baby).getVisibility());
        assertEquals(R.drawable.my_boy_icon_11, icon(list.getChildAt(0), R.id.baby_sex));
        assertEquals("王小雨", text(list.getChildAt(1), R.id.baby_realName));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.default_baby).getVisibility());
        assertEquals(R.drawable.my_girl_icon_11, icon(list.getChildAt(1), R.id.baby_sex));

        list.performItemClick(list.getChildAt(1), 1, 0);
        // The marker moves only after the server confirms the switch, so the test waits for it.
        waitUntil(() -> list.getChildAt(1).findViewById(R.id.default_baby).getVisibility() == View.VISIBLE);
        assertEquals("切换成功", toast());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.default_baby).getVisibility());
        // Both the server's user row and the saved user must now name baby 2.
        assertEquals(2, (int) server.user(PHONE).getInteger("currentBabyId"));
        CurrentBaby saved = savedBaby();
        assertEquals(2, (int) MyApp.getInstance().readLoginUser().getCurrentBabyId());
        assertEquals("王小雨", saved.getRealName());
    }

    @Test
    public void babyInfoEditsNameSexBirthdayAndPhotoOnTheServerAndTheSavedUser() throws IOException {
        loginAs(PHONE);
        MyBabyActivity babies = start(MyBabyActivity.class);
        ListView list = (ListView) babies.findViewById(R.id.mybaby_lv);
        waitUntil(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.edit_babyinfo).performClick();
        BabyInfoActivity info = start(BabyInfoActivity.class, next(babies));
        assertEquals("王小明", text(info, R.id.babyinfo_name));
        assertEquals("男", text(info, R.id.babyinfo_sex));
        assertEquals("爸爸", text(info, R.id.babyinfo_relationship));
        // `baby` is the server's live row, so each later assert sees the server's stored values
        // after each edit.
        JSONObject baby = server.table("babies").getJSONObject(0);

        info.findViewById(R.id.editname).performClick();
        Intent nameIntent = next(info);
        BabyNameeditActivity name = start(BabyNameeditActivity.class, nameIntent);
        set(name, R.id.editbabaname_et, "王大明");
        name.findViewById(R.id.editbabaname_completed).performClick();
        // The name screen's result is handed to the info screen by hand, because the two
        // activities were started separately in the test.
        shadowOf(info).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        waitUntil(() -> "王大明".equals(savedBaby().getRealName()));
        assertEquals("王大明", baby.getString("realName"));

        info.findViewById(R.id.editsex).performClick();
        // Item 1 of the sex dialog stands for the girl, stored as sex 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> savedBaby().getSex() == 0);
        assertEquals(0, baby.getIntValue("sex"));
        assertEquals("女", text(info, R.id.babyinfo_sex));

        info.findViewById(R.id.edit_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // DatePicker months start at 0, so month 0 is January. The stored birthday is "2018-1-2",
        // without zero padding.
        date.updateDate(2018, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "2018-1-2".equals(savedBaby().getBirthday()));
        assertEquals("2018-1-2", baby.getString("birthday"));

        info.findViewById(R.id.edithead).performClick();
        // Item 1 of the photo dialog picks from the gallery, as the `ACTION_PICK` check confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = next(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(info.getCacheDir(), "picked.png");
        // A real file is needed so the picked Uri can be read and uploaded.
        Files.write(picked.toPath(), PNG);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Uploaded files get a server URL under "files/up", which becomes the new head portrait.
        waitUntil(() -> savedBaby().getHeadPortrait().startsWith(server.baseUrl() + "files/up"));
        assertEquals(savedBaby().getHeadPortrait(), baby.getString("headPortrait"));
    }

    @Test
    public void aCancelledPhotoOrAFailedUploadLeavesTheHeadPortrait() throws IOException {
        loginAs(PHONE);
        // Opens the editor directly for baby 1, without going through the list.
        BabyInfoActivity info = start(BabyInfoActivity.class, new Intent().putExtra("id", 1));
        JSONObject baby = server.table("babies").getJSONObject(0);
        String head = baby.getString("headPortrait");
        // the photo folder was fixed when an earlier test first loaded ImageUploadUtil
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(ImageUploadUtil.CAMERA_SAVEDIR));
        info.findViewById(R.id.edithead).performClick();
        // Item 0 of the photo dialog takes a camera shot. The camera intent carries the output
        // Uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = next(info);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(ImageUploadUtil.CAMERA_SAVEDIR, out.getLastPathSegment()).createNewFile(); // the camera made it, then was cancelled
        shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Waits until no request is running and the main looper is idle, so an upload, if one were
        // started, would have finished.
        waitUntil(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(head, baby.getString("headPortrait"));

        server.answer("ajaxfileupload/batch", new JSONObject().fluentPut("success", false).fluentPut("info", "上传失败")); // a failure with no list, as a real server may answer
        info.findViewById(R.id.edithead).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = next(info);
        File picked = new File(info.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), PNG);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The failure answer has no file list, and the screen must turn that into its retry toast.
        waitUntil(() -> "图片上传失败，请重试！".equals(toast()));
        assertEquals(head, baby.getString("headPortrait"));
    }

    @Test
    public void editingAnotherBabyLeavesTheCurrentBabySaved() {
        loginAs(PHONE);
        MyBabyActivity babies = start(MyBabyActivity.class);
        ListView list = (ListView) babies.findViewById(R.id.mybaby_lv);
        waitUntil(() -> list.getChildCount() == 2);
        // Edits the second baby, which is not the current one.
        list.getChildAt(1).findViewById(R.id.edit_babyinfo).performClick();
        BabyInfoActivity info = start(BabyInfoActivity.class, next(babies));
        info.findViewById(R.id.edit_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        date.updateDate(2018, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "修改成功".equals(toast()));
        // The server row of baby 2 holds the new birthday.
        assertEquals("2018-1-2", server.table("babies").getJSONObject(1).getString("birthday"));
        CurrentBaby saved = savedBaby();
        // The saved current baby is still baby 1 with its old birthday, so an edit of another baby
        // must not overwrite it.
        assertEquals(1, saved.getId());
        assertEquals("2019-05-06", saved.getBirthday());
    }

    /**
     * Reads the current baby from the login user saved in MyApp, the copy the app keeps across
     * screens.
     */
    static CurrentBaby savedBaby() {
        return MyApp.getInstance().readLoginUser().getCurrentBaby();
    }
}
