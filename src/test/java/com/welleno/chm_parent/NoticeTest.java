/*
 * Checks the notice list screen. It covers the row marks for pinned and important notices, a row
 * opening a detail whose HTML content holds one inline image, and paging by pulling up at the end
 * of the list. It also checks that the list reloads from its first page when the screen comes
 * back. The rows and row helpers read the wrapped adapter, so counts and positions skip headers.
 * pullUp selects the last row and feeds a synthetic touch drag to the pull-to-refresh view.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_parent.activity.NoticeActivity;
import com.welleno.chm_parent.activity.NoticeDetailActivity;
import com.welleno.chm_parent.bean.Notice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The notices list and a notice's detail, and the lookahead paging the list rests on. */
public class NoticeTest extends AppHarness {

    @Test
    public void noticesShowTheirMarksAndARowOpensItsHtmlDetail() {
        loginAs(PHONE);
        NoticeActivity notices = start(NoticeActivity.class);
        ListView list = list(notices, R.id.notice_plv_list);
        // Ten notices make up the first page.
        waitUntil(() -> rows(list) == 10);
        // row renders an item through the adapter, so it works whether or not that row is on
        // screen.
        View pinned = row(list, 0);
        assertEquals("园所作息时间表", text(pinned, R.id.itemnotice_tv_title));
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.itemnotice_tv_top).getVisibility());
        assertEquals(View.GONE, pinned.findViewById(R.id.itemnotice_tv_important).getVisibility());
        View important = row(list, 4);
        assertEquals("传染病预防重要提醒", text(important, R.id.itemnotice_tv_title));
        assertEquals(View.GONE, important.findViewById(R.id.itemnotice_tv_top).getVisibility());
        assertEquals(View.VISIBLE, important.findViewById(R.id.itemnotice_tv_important).getVisibility());
        assertEquals("孩子发热请在家休息，并告知老师。", text(important, R.id.itemnotice_tv_content).trim());

        // Position 1 is the row after one header view: the pinned notice, whose title the detail
        // shows below.
        list.performItemClick(null, 1, 0);
        Intent intent = opened(notices, NoticeDetailActivity.class);
        NoticeDetailActivity detail = start(NoticeDetailActivity.class, intent);
        waitUntil(() -> text(detail, R.id.noticedl_tv_title).equals("园所作息时间表"));
        // Unlike the news detail's plain date, this date includes hours and minutes.
        assertTrue(text(detail, R.id.noticedl_tv_date).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        CharSequence content = ((TextView) detail.findViewById(R.id.noticedl_tv_content)).getText();
        assertTrue(content.toString().contains("入园 7:30-8:30，离园 16:30-17:30。"));
        // The image in the HTML content becomes exactly one ImageSpan in the text.
        assertEquals(1, ((Spanned) content).getSpans(0, content.length(), ImageSpan.class).length);
    }

    @Test
    public void aFullPageKeepsAllButItsLastRowAndAShortPageEndsPagingAndAReturnShowsTheFirstPage() {
        loginAs(PHONE);
        // Built with a controller so the test can later pause, stop, restart and resume this same
        // screen.
        ActivityController<NoticeActivity> screen = Robolectric.buildActivity(NoticeActivity.class).setup();
        NoticeActivity notices = screen.get();
        PullToRefreshListView view = (PullToRefreshListView) notices.findViewById(R.id.notice_plv_list);
        ListView list = view.getRefreshableView();
        waitUntil(() -> rows(list) == 10);

        pullUp(view);
        // After one pull, the list holds all thirteen served notices.
        waitUntil(() -> rows(list) == 13);
        // Asks the API for twenty notices from index 0, more than exist, to get every notice in
        // server order for comparison.
        JSONArray all = post("api/new-notice/list-new-notice", "isMain", "1", "schoolId", "1", "classId", "1",
                "startIndex", "0", "pageSize", "20").getJSONArray("list");
        assertEquals(13, all.size());
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Each row must match the server's notice at the same index, so no notice is missing,
        // duplicated or reordered across the page boundary.
        for (int i = 0; i < all.size(); i++) {
            assertEquals(all.getJSONObject(i).getString("title"), ((Notice) adapter.getWrappedAdapter().getItem(i)).getTitle());
        }

        // the short page was the last: pulling again asks for nothing more
        pullUp(view);
        // There is no condition to wait for here, so the wait runs for a fixed second to give any
        // unwanted request time to land.
        long until = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > until);
        assertEquals(13, rows(list));
        // No error toast appears either.
        assertNull(toast());

        // a row opened and closed again: the list reloads from its first page, no row twice
        list.performItemClick(null, 1, 0);
        // Restart and resume, as on returning from the detail. Ten rows afterwards, rather than
        // thirteen or twenty-three, shows the list started over from page one.
        screen.pause().stop().restart().resume();
        waitUntil(() -> rows(list) == 10);
    }

    @Test
    public void aRefreshTheServerFailsClosesTheIndicator() {
        loginAs(PHONE);
        // Reuses the messages test's check against this screen's list.
        MessagesTest.failedRefreshCloses(start(NoticeActivity.class), R.id.notice_plv_list, "notices");
    }

    /**
     * Counts data items only, excluding header and footer views.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    /** Scrolls to the end of the list and drags it up, as a finger asking for the next page. */
    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Position of the last data row: the total count, less one, less the footers.
        int last = list.getCount() - 1 - list.getFooterViewsCount();
        list.setSelection(last);
        // The selection takes effect on layout, so the wait lets the last row become visible
        // before the drag starts.
        waitUntil(() -> list.getLastVisiblePosition() >= last);
        long t = SystemClock.uptimeMillis();
        // The drag starts in the middle of the view, 10 pixels above its bottom edge.
        float x = view.getWidth() / 2f, y = view.getHeight() - 10;
        // All events share one timestamp; only their coordinates make up the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 20 pixels each carry the finger 400 pixels up in all.
        for (int dy = 20; dy <= 400; dy += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 400, 0));
    }
}
