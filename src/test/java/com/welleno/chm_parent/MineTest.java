/*
 * Tests the mine tab and the about screen. The tab shows the current baby's name, birthday and sex
 * icon, and a tap on the head opens its photo. Each entry opens its screen. When the current baby
 * is switched on MyBabyActivity while MainActivity is stopped, the tab shows the new baby after it
 * resumes. The about screen shows the app version.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.welleno.chm_parent.activity.AboutUsActivity;
import com.welleno.chm_parent.activity.ImagePagerActivity;
import com.welleno.chm_parent.activity.InviteActivity;
import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.activity.MessageActivity;
import com.welleno.chm_parent.activity.MyBabyActivity;
import com.welleno.chm_parent.activity.MyPublishActivity;
import com.welleno.chm_parent.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The Mine tab; and AboutUsActivity. */
public class MineTest extends AppHarness {

    @Test
    public void mineTabShowsTheCurrentBabyOpensItsEntriesAndFollowsAChangeOfBaby() {
        loginAs(PHONE);
        // The controller is kept so MainActivity can be stopped and restarted around the baby
        // switch below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        activity.findViewById(R.id.main_mine).performClick();
        // The mine fragment's views exist only after the tab is shown.
        waitUntil(() -> activity.findViewById(R.id.mine_babyname) != null);
        assertEquals("王小明", text(activity, R.id.mine_babyname));
        assertEquals("2019-05-06", text(activity, R.id.mine_babybirthday));
        assertEquals(R.drawable.my_boy_icon_11, icon(activity, R.id.mine_babysex));

        activity.findViewById(R.id.mine_babyhead).performClick();
        Intent photo = opened(activity, ImagePagerActivity.class);
        List<String> urls = photo.getStringArrayListExtra("image_urls");
        // The photo URL is the server base URL plus the seeded file path. Index 0 opens that photo
        // first.
        assertEquals(server.baseUrl() + "files/seed1.png", urls.get(0));
        assertEquals(0, photo.getIntExtra("image_index", -1));

        // The entries and their expected screens are parallel arrays, matched by index.
        int[] entries = {R.id.mine_setting, R.id.mine_xiaoxi, R.id.publish, R.id.invite};
        Class<?>[] screens = {SettingActivity.class, MessageActivity.class, MyPublishActivity.class, InviteActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }

        // Another screen makes the girl the current baby; the tab shows her when it comes back.
        main.pause().stop();
        MyBabyActivity babies = start(MyBabyActivity.class);
        ListView list = (ListView) babies.findViewById(R.id.mybaby_lv);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The list's click listener gets position 1, the second baby, without a real row view.
        list.performItemClick(null, 1, 0);
        waitUntil(() -> "切换成功".equals(toast()));
        // Coming back runs the resume path, which must reread the saved current baby and redraw
        // the tab.
        main.restart().start().resume();
        assertEquals("王小雨", text(activity, R.id.mine_babyname));
        assertEquals(R.drawable.my_girl_icon_11, icon(activity, R.id.mine_babysex));
    }

    @Test
    public void aboutUsShowsTheVersion() {
        loginAs(PHONE);
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.aboutus).performClick();
        Intent intent = opened(setting, AboutUsActivity.class);
        AboutUsActivity about = start(AboutUsActivity.class, intent);
        // The about screen prefixes the version name with its label text.
        assertEquals("版本号：1.0", text(about, R.id.aboutus_version));
    }
}
