/*
 * Covers the message screens opened from the mine tab: received comments, praises and system
 * messages. A comment or praise row opens its discussion post. `failedRefreshCloses` is also used
 * by InviteTest. It pulls a loaded list while a bad row in a server table makes the server fail,
 * then requires a toast and a closed refresh indicator. The tall-screen qualifier lets every row
 * be a child view, so child counts include all rows plus a header and a footer.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.welleno.chm_parent.activity.CommentActivity;
import com.welleno.chm_parent.activity.DiscussionDetailActivity;
import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.activity.MessageActivity;
import com.welleno.chm_parent.activity.PraiseActivity;
import com.welleno.chm_parent.activity.SystemActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 消息 (from the 我的 tab): comments and praises received, system messages. */
@Config(qualifiers = "w360dp-h8000dp")
public class MessagesTest extends AppHarness {

    @Test
    public void messagesOpenTheReceivedCommentsPraisesAndSystemMessagesAndARowOpensThePost() {
        loginAs(PHONE);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_mine).performClick();
        // The mine fragment's view exists only once the tab is shown, so the entry is looked up
        // after waiting.
        waitUntil(() -> main.findViewById(R.id.mine_xiaoxi) != null);
        main.findViewById(R.id.mine_xiaoxi).performClick();
        MessageActivity messages = start(MessageActivity.class, next(main));

        messages.findViewById(R.id.message_comment).performClick();
        CommentActivity comments = start(CommentActivity.class, opened(messages, CommentActivity.class));
        ListView commentList = list(comments, R.id.comment_lv);
        waitUntil(() -> commentList.getChildCount() == 7); // five comments, header and footer
        View reply = commentList.getChildAt(3); // newest first; the third: 小红妈妈's reply on her own post
        assertEquals("小红妈妈", text(reply, R.id.mycomment_nickname));
        assertEquals("是的，回家也在练", text(reply, R.id.content));
        assertEquals("今天接孩子的时候看到老师在教跳绳", text(reply, R.id.discussioncontent));
        commentList.performItemClick(reply, 3, 0);
        // Tapping the reply opens the detail of the post it was left on, post id 15.
        assertEquals(15, opened(comments, DiscussionDetailActivity.class).getIntExtra("id", 0));

        messages.findViewById(R.id.message_praise).performClick();
        PraiseActivity praises = start(PraiseActivity.class, opened(messages, PraiseActivity.class));
        ListView praiseList = list(praises, R.id.dianzan_lv);
        // Seven children is five praises plus the header and footer.
        waitUntil(() -> praiseList.getChildCount() == 7);
        View praise = praiseList.getChildAt(1);
        assertEquals("朵朵妈妈", text(praise, R.id.mypraise_name));
        assertEquals("小明和小雨的第一幅合作画", text(praise, R.id.mypraise_connent));
        praiseList.performItemClick(praise, 1, 0);
        assertEquals(16, opened(praises, DiscussionDetailActivity.class).getIntExtra("id", 0));

        messages.findViewById(R.id.message_system).performClick();
        SystemActivity system = start(SystemActivity.class, opened(messages, SystemActivity.class));
        ListView systemList = list(system, R.id.system_lv);
        // Five children is three system messages plus the header and footer.
        waitUntil(() -> systemList.getChildCount() == 5);
        assertEquals("系统维护通知", text(systemList.getChildAt(1), R.id.system_item_title));
        assertEquals("宝宝信息已更新", text(systemList.getChildAt(2), R.id.system_item_title));
        assertEquals("欢迎使用家长端", text(systemList.getChildAt(3), R.id.system_item_title));
    }

    @Test
    public void aRefreshTheServerFailsClosesTheIndicator() {
        loginAs(PHONE);
        // Each screen is paired with the server table its list is loaded from.
        failedRefreshCloses(start(CommentActivity.class), R.id.comment_lv, "comments");
        failedRefreshCloses(start(PraiseActivity.class), R.id.dianzan_lv, "praises");
        failedRefreshCloses(start(SystemActivity.class), R.id.system_lv, "messages");
    }

    /** Pulls the loaded list down while the server fails on its table (HTTP 500): the failure shows and the indicator closes. */
    static void failedRefreshCloses(Activity screen, int id, String table) {
        PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(id);
        // More than two children means at least one row was loaded besides the header and footer.
        waitUntil(() -> view.getRefreshableView().getChildCount() > 2);
        // A plain string in a table of objects is what makes the server answer with an error.
        server.table(table).add("a row the server cannot read");
        // Clears earlier toasts so the wait below can only end on the failure toast.
        ShadowToast.reset();
        // The true flag picks the refresh pull, where InviteTest passes false for loading the next
        // page.
        DiscussionFeedTest.pull(screen, id, true);
        waitUntil(() -> toast() != null);
        // The indicator must close even though the request failed.
        assertFalse(view.isRefreshing());
    }
}
