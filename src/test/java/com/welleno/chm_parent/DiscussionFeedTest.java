/*
 * Exercises the discussion tab's two paged feeds against the server: first loads, pull-down
 * refresh, pull-up paging with its end-of-data and failed-page cases, praise toggling, and the
 * post menu's comment and delete actions with their permission rule. The tests drive the UI
 * through the static helpers at the bottom, which DiscussionDetailTest also uses. openDiscussion
 * starts MainActivity on the feed, clickTab switches feeds, pull sends a touch gesture, and rows
 * and row read laid-out post rows. Server state is checked or changed directly through its tables
 * and the post lookup.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_parent.activity.DiscussionDetailActivity;
import com.welleno.chm_parent.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The 同班/同校 feeds of the 讨论 tab, and the rules they rest on (praise count, who may manage a post). */
@Config(qualifiers = "w360dp-h8000dp") // tall enough that a whole page of posts is laid out
public class DiscussionFeedTest extends AppHarness {

    @Test
    public void bothFeedsLoadRefreshAndPageAndARowOpensThePost() {
        loginAs(PHONE);
        MainActivity main = openDiscussion();
        ListView classes = list(main, R.id.class_lv);
        assertEquals(10, rows(classes)); // a full page of 11 shows 10: the last only says more exist
        assertEquals("小明和小雨的第一幅合作画", text(classes.getChildAt(1), R.id.class_share));
        waitUntil(() -> icon(classes.getChildAt(1), R.id.PhotoIv) != R.drawable.logo); // its picture, asked for as a thumbnail

        pull(main, R.id.class_lv, false);
        // A pull up appends the next page: the 10 rows shown plus the last 3 class posts.
        waitUntil(() -> rows(classes) == 13);
        assertNotNull(row(classes, "孩子今天学会了系鞋带")); // the oldest class post, none twice
        pull(main, R.id.class_lv, false);
        // At the end of the class feed a further pull up only toasts.
        assertEquals("木有数据了~", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the feed closes its indicator a second later
        // Switching to the school feed and back reloads the class feed; finishRequests waits for
        // its requests before the count is read.
        clickTab(main, 1);
        clickTab(main, 0);
        finishRequests();
        assertEquals(10, rows(classes)); // shown again, a paged feed loads from its first page: no row twice

        // A new class post is released directly on the server as user 3; a pull down must bring it
        // into the first page, which still shows 10 rows.
        post("api/discussion/release", "userId", "3", "userToken", tokenOf("13800000003"),
                "content", "新的一条", "pics", "", "schoolId", "1", "classId", "1");
        pull(main, R.id.class_lv, true);
        waitUntil(() -> rows(classes) == 10 && row(classes, "新的一条") != null);

        clickTab(main, 1);
        finishRequests();
        // tlq_lv is the school feed's list.
        ListView school = list(main, R.id.tlq_lv);
        waitUntil(() -> rows(school) == 10);
        JSONObject gone = new JSONObject().fluentPut("id", 99).fluentPut("userId", 99).fluentPut("schoolId", 1).fluentPut("time", 0L);
        server.table("discussions").add(gone); // its author is gone: the stand-in fails (500) the page holding it
        // The pull up that reaches the added entry fails, and its error toast carries the status
        // code.
        pull(main, R.id.tlq_lv, false);
        waitUntil(() -> "request failed, response code is: 500".equals(toast()));
        server.table("discussions").remove(gone); // the failed page is asked for again, not skipped
        pull(main, R.id.tlq_lv, false);
        // With the entry removed the same page loads and the feed grows to 17 rows.
        waitUntil(() -> rows(school) == 17);
        assertNotNull(row(school, "全园运动会的照片什么时候发呀？")); // a whole-school post, not in the class feed

        View row = row(school, "幼儿园的樱花开了");
        // A school row's click fires the detail intent with the post's id as an int extra.
        school.performItemClick(row, school.getPositionForView(row), 0);
        Intent detail = opened(main, DiscussionDetailActivity.class);
        assertEquals(11, detail.getIntExtra("id", 0));

        // Leaving and re-entering the school feed resets it to its first page of 10.
        clickTab(main, 0);
        clickTab(main, 1);
        finishRequests();
        assertEquals(10, rows(school));
    }

    @Test
    public void praiseTogglesTheCountAndIconAndSurvivesAReload() throws InterruptedException {
        loginAs(PHONE);
        MainActivity main = openDiscussion();
        ListView classes = list(main, R.id.class_lv);
        View row = row(classes, "小明和小雨的第一幅合作画"); // praised by three others
        assertEquals("3", text(row, R.id.class_praise_tv));
        // tlq_zan_icon_03 is the not-praised icon and tlq_zan_icon2_03 the praised one, as the
        // toggles below show.
        assertEquals(R.drawable.tlq_zan_icon_03, icon(row, R.id.class_praise_iv));
        Thread.sleep(500); // a praise tap within half a second of the last one (in any test) is ignored
        row.findViewById(R.id.class_praise).performClick();
        waitUntil(() -> "4".equals(text(row(classes, "小明和小雨的第一幅合作画"), R.id.class_praise_tv)));
        assertEquals(R.drawable.tlq_zan_icon2_03, icon(row(classes, "小明和小雨的第一幅合作画"), R.id.class_praise_iv));

        // A refresh reloads from the server, so the count and icon after it show the praise was
        // stored and not only drawn.
        pull(main, R.id.class_lv, true);
        waitUntil(() -> !isRefreshing(main, R.id.class_lv));
        assertEquals("4", text(row(classes, "小明和小雨的第一幅合作画"), R.id.class_praise_tv));
        assertEquals(R.drawable.tlq_zan_icon2_03, icon(row(classes, "小明和小雨的第一幅合作画"), R.id.class_praise_iv));

        // In the school feed, a post this user had praised: the tap takes the praise back.
        clickTab(main, 1);
        ListView school = list(main, R.id.tlq_lv);
        waitUntil(() -> rows(school) == 10);
        // In the school feed the praise control is praise_ll and its count praise_tv, not the
        // class feed's ids.
        View mine = row(school, "今天接孩子的时候看到老师在教跳绳");
        assertEquals("1", text(mine, R.id.praise_tv));
        assertEquals(R.drawable.tlq_zan_icon2_03, icon(mine, R.id.praise_iv));
        Thread.sleep(500);
        mine.findViewById(R.id.praise_ll).performClick();
        waitUntil(() -> "0".equals(text(row(school, "今天接孩子的时候看到老师在教跳绳"), R.id.praise_tv)));
        assertEquals(R.drawable.tlq_zan_icon_03, icon(row(school, "今天接孩子的时候看到老师在教跳绳"), R.id.praise_iv));
        // Counts the server's praise rows for discussion 16 after both taps.
        assertEquals(4, server.table("praises").stream().filter(p -> ((JSONObject) p).getIntValue("discussionId") == 16).count());
    }

    @Test
    public void onlyTheAuthorOrATypeZeroUserGetsThePostMenuWhichManagesThePost() {
        loginAs(PHONE);
        MainActivity main = openDiscussion();
        ListView classes = list(main, R.id.class_lv);
        // On another user's post the more button only toasts the no-permission message and opens
        // no dialog.
        row(classes, "今天接孩子的时候看到老师在教跳绳").findViewById(R.id.more_choose_class).performClick(); // user 2's post
        assertEquals("您没权限操作该动态", toast());
        assertNull(ShadowDialog.getLatestDialog());

        // Own post: close comments, then open them again from a newly opened menu.
        row(classes, "周末有没有一起去公园的？").findViewById(R.id.more_choose_class).performClick();
        // getLatestDialog is the menu just opened; its comment label depends on the post's current
        // comment switch.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("关闭评论", text(menu, R.id.dialog_operate_comment));
        // Toasts are cleared before each action, so the wait below cannot match an earlier
        // identical success toast.
        ShadowToast.reset();
        menu.findViewById(R.id.dialog_operate_comment_ll).performClick();
        waitUntil(() -> "操作成功！".equals(toast()));
        // The switch is checked on the server's copy of post 12.
        assertEquals(0, post(12).getIntValue("isCanComment"));
        // The menu is cancelled and a new one opened, so its label is read fresh.
        menu.findViewById(R.id.dialog_cancle).performClick();
        row(classes, "周末有没有一起去公园的？").findViewById(R.id.more_choose_class).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("开启评论", text(again, R.id.dialog_operate_comment));
        ShadowToast.reset();
        again.findViewById(R.id.dialog_operate_comment_ll).performClick();
        waitUntil(() -> "操作成功！".equals(toast()));
        assertEquals(1, post(12).getIntValue("isCanComment"));

        // Deleting the comments closes the dialog, sets the row's count to 0 and hides its comment
        // area.
        again.findViewById(R.id.dialog_delete_comment).performClick();
        waitUntil(() -> !again.isShowing());
        assertEquals("0", text(row(classes, "周末有没有一起去公园的？"), R.id.class_comment_tvcount));
        assertEquals(View.GONE, row(classes, "周末有没有一起去公园的？").findViewById(R.id.class_chat_bg).getVisibility());
        assertTrue(server.table("comments").stream().noneMatch(c -> ((JSONObject) c).getIntValue("discussionId") == 12));

        row(classes, "周末有没有一起去公园的？").findViewById(R.id.more_choose_class).performClick();
        // Delete removes the row from the feed and the post from the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
        waitUntil(() -> row(classes, "周末有没有一起去公园的？") == null);
        assertEquals("删除成功！", toast());
        assertNull(post(12));

        // A type 0 user manages another parent's post, here in the school feed.
        loginAs("13800000002");
        // A new MainActivity is started after logging in as the other user.
        MainActivity admin = openDiscussion();
        clickTab(admin, 1);
        ListView school = list(admin, R.id.tlq_lv);
        waitUntil(() -> row(school, "孩子最近晚上不爱睡觉，大家有什么办法？") != null);
        assertEquals("1", text(row(school, "孩子最近晚上不爱睡觉，大家有什么办法？"), R.id.commentCount));
        row(school, "孩子最近晚上不爱睡觉，大家有什么办法？").findViewById(R.id.more_choose_school).performClick();
        Dialog adminMenu = ShadowDialog.getLatestDialog();
        adminMenu.findViewById(R.id.dialog_delete_comment).performClick();
        waitUntil(() -> !adminMenu.isShowing());
        // The manager's delete-comments clears the count on someone else's post.
        assertEquals("0", text(row(school, "孩子最近晚上不爱睡觉，大家有什么办法？"), R.id.commentCount));
        row(school, "孩子最近晚上不爱睡觉，大家有什么办法？").findViewById(R.id.more_choose_school).performClick();
        Dialog toggle = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        toggle.findViewById(R.id.dialog_operate_comment_ll).performClick();
        waitUntil(() -> "操作成功！".equals(toast()));
        toggle.findViewById(R.id.dialog_cancle).performClick();
        row(school, "孩子最近晚上不爱睡觉，大家有什么办法？").findViewById(R.id.more_choose_school).performClick();
        // The reopened menu offers to open comments, which shows the toggle above closed them.
        assertEquals("开启评论", text(ShadowDialog.getLatestDialog(), R.id.dialog_operate_comment));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
        waitUntil(() -> row(school, "孩子最近晚上不爱睡觉，大家有什么办法？") == null);
        // Post 9 is gone from the server after the delete.
        assertNull(post(9));
    }

    // --- helpers ---

    static JSONObject post(int id) {
        // The first discussion on the server with this id, or null once it has been deleted.
        return (JSONObject) server.table("discussions").stream().filter(d -> ((JSONObject) d).getIntValue("id") == id)
                .findFirst().orElse(null);
    }

    static String text(Dialog d, int id) {
        // Reads a text view inside a dialog, such as the menu's comment label.
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static boolean isRefreshing(Activity a, int id) {
        // True while the pull-to-refresh list still shows its refresh indicator; the tests poll it
        // to wait for a refresh to end.
        return ((PullToRefreshListView) a.findViewById(id)).isRefreshing();
    }

    /** Logs the phone in on the server only (not in the app) and returns its token. */
    static String tokenOf(String phone) {
        // The token is read from obj.userToken.sysToken in the login answer.
        return post("api/user/login", "phone", phone, "password", PASSWORD).getJSONObject("obj")
                .getJSONObject("userToken").getString("sysToken");
    }

    /** MainActivity after a tap on 讨论, with the class feed's first page shown. */
    static MainActivity openDiscussion() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_discussion).performClick();
        waitUntil(() -> main.findViewById(R.id.class_lv) != null && rows(list(main, R.id.class_lv)) > 0);
        return main;
    }

    static void clickTab(Activity a, int index) {
        // The first child of discussion_tabs holds one view per tab: index 0 the class feed, 1 the
        // school feed.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.discussion_tabs)).getChildAt(0);
        tabs.getChildAt(index).performClick();
    }

    /** The posts shown (the list's children less the pull-to-refresh header and footer). */
    static int rows(ListView lv) {
        int n = 0;
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Class rows carry class_share and school rows share_tv; the header, footer and empty
            // rows have neither, so they are not counted. Only laid-out children are seen.
            if (lv.getChildAt(i).findViewById(R.id.class_share) != null || lv.getChildAt(i).findViewById(R.id.share_tv) != null) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the laid-out row whose post text equals content exactly, in either feed's layout, or
     * null when no such row is on screen; the waits use this to see a post appear or go.
     */
    static View row(ListView lv, String content) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            View child = lv.getChildAt(i);
            for (int id : new int[]{R.id.class_share, R.id.share_tv}) {
                View t = child.findViewById(id);
                if (t != null && ((TextView) t).getText().toString().equals(content)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** A finger pulling the list down (refresh) or up (next page). */
    static void pull(Activity a, int id, boolean down) {
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(id);
        // Every event reuses one time as both down time and event time, so the gesture has no real
        // duration.
        long t = SystemClock.uptimeMillis();
        float y = 300;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves of 40 pixels each from y 300, downwards for a refresh and upwards for the next
        // page, end 400 pixels away, where the up event lands.
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + (down ? 40 : -40) * i, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + (down ? 400 : -400), 0));
    }
}
