/*
 * Exercises the news screen's five tabs. For each tab it clicks the label, waits until that tab's
 * list shows the expected titles in order, clicks the first row and checks that the detail intent
 * carries that item. For the first tab it also opens the detail screen. A second test edits the
 * served news table and pulls to refresh. A third makes news requests block until the screen is
 * destroyed and then fail, and expects no toast. The titles helper renders each data row to
 * collect the titles joined with "|".
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.activity.TopActivity;
import com.welleno.chm_parent.activity.TopsDetailActivity;
import com.welleno.chm_parent.bean.NewsList;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

/** The five news tabs, each with its own list, and a row's detail. */
public class NewsTest extends AppHarness {

    /**
     * These arrays are index-aligned: entry i of LABELS, LISTS, TITLES and NEWS all describe tab
     * i, in on-screen order.
     */
    private static final String[] LABELS = {"头条", "推荐", "锦囊", "教学", "生活"};
    private static final int[] LISTS = {R.id.top_lv, R.id.push_lv, R.id.mirror_lv, R.id.teach_lv, R.id.lifet_lv};
    private static final int[] TITLES = {R.id.topnews_title, R.id.tuijian_title, R.id.jingnang_title, R.id.jiaoxue_title, R.id.life_title};
    /**
     * The titles each tab's list is expected to show, in order. The first title in each row is the
     * one the click opens.
     */
    private static final String[][] NEWS = {
            {"教育部发布幼儿园入园新规", "春季传染病高发，家长需注意这些", "我园荣获市级示范幼儿园称号"},
            {"如何培养孩子的阅读习惯", "亲子游戏推荐：十个室内小游戏", "孩子挑食怎么办"},
            {"宝宝入园焦虑的应对方法", "如何和孩子聊幼儿园的一天"},
            {"大班数学：认识时钟", "美术课：春天的画", "英语儿歌教学进度"},
            {"春季儿童饮食搭配", "儿童安全座椅选购指南"},
    };

    @Test
    public void eachTabListsItsOwnNewsAndARowOpensTheDetail() {
        loginAs(PHONE);
        TopActivity top = start(TopActivity.class);
        // The tabs view's first child is the strip that holds one TextView per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) top.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        for (int tab = 0; tab < 5; tab++) {
            assertEquals(LABELS[tab], ((TextView) tabs.getChildAt(tab)).getText().toString());
            tabs.getChildAt(tab).performClick();
            // Copied into an effectively final local so the lambdas below can read it.
            int t = tab;
            // A tab's list view may not exist until its page is created, hence the null check
            // before the titles are read.
            waitUntil(() -> top.findViewById(LISTS[t]) != null && titles(top, t).equals(String.join("|", NEWS[t])));

            ListView list = list(top, LISTS[tab]);
            // In a ListView, header positions come first, so position getHeaderViewsCount() is the
            // first data row.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            // A one-element array lets the lambda pass the found intent back out.
            Intent[] opened = new Intent[1];
            waitUntil(() -> {
                opened[0] = next(top);
                return opened[0] != null && NEWS[t][0].equals(((NewsList) opened[0].getSerializableExtra("news")).getTitle());
            });
            assertEquals(TopsDetailActivity.class.getName(), opened[0].getComponent().getClassName());
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list); // the row drawn again, as on scrolling back
            // Drawing the row again must not start another screen, so no further intent is queued.
            assertNull(next(top));
            if (tab == 0) {
                TopsDetailActivity detail = start(TopsDetailActivity.class, opened[0]);
                assertEquals(NEWS[0][0], text(detail, R.id.topsdetail_tv_title));
                // Only the date's shape is checked, four digits, two and two separated by dashes.
                assertTrue(text(detail, R.id.topsdetail_tv_date).matches("\\d{4}-\\d{2}-\\d{2}"));
                assertEquals("新学期起，幼儿园入园将实行网上报名。", text(detail, R.id.topsdetail).trim());
            }
        }
    }

    @Test
    public void aPullLoadsTheListAgainAndEnds() {
        loginAs(PHONE);
        TopActivity top = start(TopActivity.class);
        waitUntil(() -> titles(top, 0).equals(String.join("|", NEWS[0])));
        // Renames the first served news item so the refreshed list can be told apart from the old
        // one.
        server.table("news").getJSONObject(0).put("title", "入园报名时间调整");
        // Called with true, where the paging pull in the my-posts test passes false.
        DiscussionFeedTest.pull(top, R.id.top_lv, true);
        // The wait needs both conditions: the indicator has stopped refreshing, and the first
        // title is the renamed one with more rows after it.
        waitUntil(() -> !DiscussionFeedTest.isRefreshing(top, R.id.top_lv) && titles(top, 0).startsWith("入园报名时间调整|"));
    }

    @Test
    public void listsFailingAfterTheScreenClosedShowNothing() {
        loginAs(PHONE);
        CountDownLatch closed = new CountDownLatch(1);
        // The anonymous row overrides getIntValue. A request that reads it waits on the latch and
        // then throws, so each request stays open until the screen has been destroyed.
        server.table("news").add(new JSONObject() { // every news request fails, once the screen has closed
            @Override
            public int getIntValue(String key) {
                try {
                    closed.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                throw new IllegalStateException("server down");
            }
        });
        // Built with a controller rather than start, so the test can drive pause, stop and destroy
        // itself.
        ActivityController<TopActivity> screen = Robolectric.buildActivity(TopActivity.class).setup();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.get().findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick(); // all five tabs ask for their lists
        tabs.getChildAt(4).performClick();
        // Tears the screen down while the requests are still blocked on the latch.
        screen.pause().stop().destroy();
        // Releases the blocked requests only now, so their failures arrive after the screen is
        // destroyed.
        closed.countDown();
        // Waits until OkHttp's dispatcher has no running calls, that is until every failed request
        // has finished.
        waitUntil(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // A failure handled after the screen has closed must not show a toast.
        assertNull(toast());
    }

    /**
     * Renders each data row through the adapter, offset by the header count, and joins the titles.
     * For rows A and B it returns "A|B", and for no rows an empty string.
     */
    private static String titles(TopActivity top, int tab) {
        ListView list = list(top, LISTS[tab]);
        // The cast holds because a ListView with header views returns its wrapping
        // HeaderViewListAdapter.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : "|").append(text(adapter.getView(list.getHeaderViewsCount() + i, null, list), TITLES[tab]));
        }
        return s.toString();
    }
}
