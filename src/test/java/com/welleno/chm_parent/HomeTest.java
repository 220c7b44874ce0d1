/*
 * Drives the home tab of MainActivity against the test server. It checks the two headline texts,
 * the banner ads and the Monday-to-Sunday plan strip. It checks that the newest-notice popup shows
 * once, stores the notice id and is not shown again on a later start. Two helpers turn the
 * server's day plans and the adapter's items into the same '|'-joined string, so the two can be
 * compared directly. Separate tests cover a user with no linked baby and today's position in the
 * strip.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.activity.NoticeActivity;
import com.welleno.chm_parent.activity.NoticeDetailActivity;
import com.welleno.chm_parent.activity.StudentAttendanceActivity;
import com.welleno.chm_parent.activity.TopActivity;
import com.welleno.chm_parent.activity.WebActivity;
import com.welleno.chm_parent.adapter.HomeAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.DayPlans;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.fragments.HomeFragment;
import com.welleno.chm_parent.util.SharePreferenceUtils;
import com.welleno.chm_parent.widget.ImageCycleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** The home tab, and the week position of today it rests on. */
public class HomeTest extends AppHarness {

    @Test
    public void homeShowsBannerHeadlinesWeekPlansAndTheNewestNoticeOnce() {
        loginAs(PHONE);
        MainActivity main = start(MainActivity.class);
        // The popup is taken right after start, before any waiting, so `popupTitle` can be polled
        // while the notice request is still in flight.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView popupTitle = (TextView) popup.getContentView().findViewById(R.id.popnotice_tv_noticetitle);
        // Both the headlines and the popup title come from network answers, so both must have
        // arrived before anything is asserted.
        waitUntil(() -> text(main, R.id.newsHead1).length() > 0 && "本周主题活动".equals(popupTitle.getText().toString()));
        assertEquals("教育部发布幼儿园入园新规", text(main, R.id.newsHead1));
        assertEquals("春季传染病高发，家长需注意这些", text(main, R.id.newsHead2));

        // week strip: today selected with its plans; another day lists its own
        JSONArray week = post("api/commonV2/indexV2", "classId", "1").getJSONArray("dayPlanGroupList");
        // `getDayOfWeek` runs from 1 for Monday to 7 for Sunday, so subtracting 1 gives the 0..6
        // strip index, e.g. Wednesday 3 gives 2.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        GridView grid = (GridView) main.findViewById(R.id.home_gv);
        ListView list = list(main, R.id.list_view);
        // The list has header views, so its adapter is a `HeaderViewListAdapter` and the
        // `HomeAdapter` must be unwrapped from it.
        HomeAdapter plans = (HomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> plans.getCount() > 1);
        assertEquals(plansOf(week.getJSONObject(today)), titles(plans));
        // Takes the next day and wraps with modulo 7, so a Sunday (6) picks Monday (0). This keeps
        // `other` always different from `today`.
        int other = (today + 1) % 7;
        waitUntil(() -> grid.getChildCount() == 7);
        // Clicks on the grid cell itself, with position and id both set to the index.
        grid.performItemClick(grid.getChildAt(other), other, other);
        waitUntil(() -> titles(plans).equals(plansOf(week.getJSONObject(other))));

        // banner: the two ads, a tap opens the ad's url
        ViewPager banner = (ViewPager) ((ImageCycleView) main.findViewById(R.id.home_vp)).getChildAt(0);
        // The server has two ads, so the pager adapter must report exactly two pages.
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Intent web = opened(main, WebActivity.class);
        assertEquals(server.table("ads").getJSONObject(0).getString("url"), web.getStringExtra("url"));

        // newest notice popup: shown over the attached window, id remembered, opens its detail
        assertTrue(popup.isShowing());
        // A non-null window token shows the popup is attached to the activity's window and not
        // floating without a parent.
        assertNotNull(((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token);
        // 13 is the id of the newest notice. Storing it is what lets a later start skip the same
        // popup.
        assertEquals(13, (int) SharePreferenceUtils.readNoticeId(main));
        popup.getContentView().findViewById(R.id.popnotice_rl_center).performClick();
        Intent detail = opened(main, NoticeDetailActivity.class);
        assertEquals(13, detail.getIntExtra("noticeId", 0));

        main.findViewById(R.id.toutiao_ll).performClick();
        assertEquals(TopActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.daka).performClick();
        assertEquals(StudentAttendanceActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.notice).performClick();
        assertEquals(NoticeActivity.class.getName(), next(main).getComponent().getClassName());

        // the same notice is not shown again
        start(MainActivity.class);
        // The second MainActivity finds the stored id equal to the newest notice, so its popup
        // must end up hidden.
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitUntil(() -> !second.isShowing());
    }

    @Test
    public void userWithoutLinkedBabyGetsTheToast() {
        // This number is not in the seed data, so the registered user has no baby linked.
        String phone = "13800000099";
        // The server returns the verification code in its answer, so the test can register without
        // a real SMS.
        String code = post("api/user/sendCode", "phone", phone).getString("code");
        UserInfo user = post("api/user/register", "phone", phone, "code", code, "password", PASSWORD).getObject("obj", UserInfo.class);
        MyApp.getInstance().saveUserInfo(user);
        start(MainActivity.class);
        waitUntil(() -> true);
        assertEquals("您还未关联宝宝，请先联系管理员", toast());
    }

    @Test
    public void todayIsSelectedAtItsPlaceInTheMondayToSundayStrip() {
        loginAs(PHONE);
        MainActivity main = start(MainActivity.class);
        // The home fragment is looked up by its "home" tag to reach `getTodayPosition`.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        LocalDate today = LocalDate.now();
        int position = home.getTodayPosition();
        assertEquals(today.getDayOfWeek().getValue() - 1, position); // Monday 0 .. Sunday 6
        GridView grid = (GridView) main.findViewById(R.id.home_gv);
        waitUntil(() -> grid.getChildCount() == 7);
        for (int i = 0; i < 7; i++) {
            TextView day = (TextView) grid.getChildAt(i).findViewById(R.id.date_tv);
            // Only the selected cell has white date text, so the check holds exactly when `i`
            // equals the position.
            assertEquals(i == position, day.getCurrentTextColor() == Color.WHITE);
        }
        // The selected cell shows today's day of the month, e.g. "7" for the 7th, with no zero
        // padding.
        assertEquals(String.valueOf(today.getDayOfMonth()), text(grid.getChildAt(position), R.id.date_tv));
    }

    /**
     * Joins the `timeContentStr` of each of a day's plans, each followed by '|', e.g. plans "a"
     * and "b" give "a|b|", and no plans give "".
     */
    private static String plansOf(JSONObject day) {
        StringBuilder s = new StringBuilder();
        for (Object p : day.getJSONArray("dayPlans")) {
            s.append(((JSONObject) p).getString("timeContentStr")).append('|');
        }
        return s.toString();
    }

    /**
     * Builds the same '|'-joined form from the adapter's items, so it equals `plansOf` only when
     * the order and texts match.
     */
    private static String titles(HomeAdapter plans) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < plans.getCount(); i++) {
            s.append(((DayPlans) plans.getItem(i)).getTimeContentStr()).append('|');
        }
        return s.toString();
    }
}
