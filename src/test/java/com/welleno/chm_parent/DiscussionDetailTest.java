/*
 * Tests the post detail screen against the server: a post opened from the class feed with its
 * pictures, praise, comments and replies, then who may delete a comment and how the comment count
 * follows deletions. The tall screen qualifier lays every comment row out, so rows are read as
 * list children by index. It reuses DiscussionFeedTest's helpers to open and refresh the feed and
 * to find a post row by its text.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.activity.DiscussionDetailActivity;
import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.activity.SendCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A post's detail screen with its praise, comments and replies; and the comment counter. */
@Config(qualifiers = "w360dp-h8000dp")
public class DiscussionDetailTest extends AppHarness {

    @Test
    public void detailShowsThePostTakesPraiseAndCommentsAndRepliesToACommentsAuthor() throws InterruptedException {
        loginAs(PHONE);
        // openDiscussion returns with the class feed's first page shown, so the post row can be
        // looked up at once.
        MainActivity main = DiscussionFeedTest.openDiscussion();
        ListView feed = list(main, R.id.class_lv);
        View post = DiscussionFeedTest.row(feed, "小明和小雨的第一幅合作画");
        // The item click's intent, taken with next, builds the detail activity, since Robolectric
        // does not start it.
        feed.performItemClick(post, feed.getPositionForView(post), 0);
        ActivityController<DiscussionDetailActivity> screen =
                Robolectric.buildActivity(DiscussionDetailActivity.class, next(main)).setup();
        DiscussionDetailActivity detail = screen.get();
        ListView comments = (ListView) detail.findViewById(R.id.detail_comment_lv);
        // Waiting on the count label waits for the detail load; the three comment rows are then in
        // place.
        waitUntil(() -> "评论(3)".equals(text(detail, R.id.detail_comment_count)));
        assertEquals("小明爸爸", text(detail, R.id.detail_name));
        assertEquals("小明和小雨的第一幅合作画", text(detail, R.id.detail_content));
        assertEquals(2, ((GridView) detail.findViewById(R.id.detail_gv)).getAdapter().getCount());
        // Child 2 is a reply, shown with the reply prefix, the replied user's name and a colon
        // before its text.
        assertEquals("回复小红妈妈:谢谢~", text(comments.getChildAt(2), R.id.tlq_detail_connent));

        Thread.sleep(500); // a praise tap within half a second of the last one (in any test) is ignored
        detail.findViewById(R.id.detail_praise).performClick();
        waitUntil(() -> "4".equals(text(detail, R.id.detail_praise_count)));
        // The praised icon replaces the plain one once the count goes up.
        assertEquals(R.drawable.tlq_zan_icon2_03, icon(detail, R.id.detail_praise_iv));

        set(detail, R.id.detail_comment_et, "颜色真漂亮");
        detail.findViewById(R.id.detail_send).performClick();
        waitUntil(() -> "评论(4)".equals(text(detail, R.id.detail_comment_count)));
        assertEquals("颜色真漂亮", text(comments.getChildAt(3), R.id.tlq_detail_connent));
        // The comment just posted is the logged-in user's own, so its delete works; the count
        // drops back and three rows remain.
        comments.getChildAt(3).findViewById(R.id.tlq_detial_del).performClick();
        waitUntil(() -> "评论(3)".equals(text(detail, R.id.detail_comment_count)));
        assertEquals(3, comments.getAdapter().getCount());

        // A tap on 小红妈妈's comment replies to her as the logged-in user, with the typed text.
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        Intent intent = opened(detail, SendCommentActivity.class);
        // The detail screen is paused while the send screen runs, and the count is checked again
        // only after it is resumed.
        screen.pause();
        SendCommentActivity send = start(SendCommentActivity.class, intent);
        assertEquals("回复小红妈妈", text(send, R.id.contentEdit));
        set(send, R.id.contentEdit, "谢谢夸奖+1 打分100%");
        send.findViewById(R.id.sendbtn).performClick();
        waitUntil(send::isFinishing);
        // The newest entry in the server's comments table is the reply: written by user 1, aimed
        // at user 2, with the text exactly as typed, + and % included.
        JSONObject reply = (JSONObject) server.table("comments").get(server.table("comments").size() - 1);
        assertEquals(1, reply.getIntValue("userId"));
        assertEquals(2, reply.getIntValue("replyUserId"));
        assertEquals("谢谢夸奖+1 打分100%", reply.getString("content"));
        screen.resume();
        waitUntil(() -> "评论(4)".equals(text(detail, R.id.detail_comment_count)));
        // The reply is listed fourth, with the reply prefix before the typed text.
        assertEquals("回复小红妈妈:谢谢夸奖+1 打分100%", text(comments.getChildAt(3), R.id.tlq_detail_connent));

        // the feed shows the text as typed too, under the post
        DiscussionFeedTest.pull(main, R.id.class_lv, true);
        // After a pull-down refresh the post's comment sub-list in the feed holds four entries;
        // the fourth also leads with the author's name.
        waitUntil(() -> ((ListView) DiscussionFeedTest.row(feed, "小明和小雨的第一幅合作画").findViewById(R.id.class_sub_lv)).getCount() == 4);
        ListView under = (ListView) DiscussionFeedTest.row(feed, "小明和小雨的第一幅合作画").findViewById(R.id.class_sub_lv);
        assertEquals("小明爸爸回复小红妈妈:谢谢夸奖+1 打分100%", text(under.getAdapter().getView(3, null, under), R.id.class_sublv_congtent));
    }

    @Test
    public void onlyOwnCommentsOrThoseOnOwnPostsCanBeDeletedAndTheCounterFollows() {
        loginAs(PHONE);
        Intent intent = new Intent().putExtra("id", 15); // 小红妈妈's post: my comment and her reply
        DiscussionDetailActivity detail = start(DiscussionDetailActivity.class, intent);
        ListView comments = (ListView) detail.findViewById(R.id.detail_comment_lv);
        waitUntil(() -> "评论(2)".equals(text(detail, R.id.detail_comment_count)));
        // Only the logged-in user's own comment shows the delete icon; the other comment hides it.
        assertEquals(View.VISIBLE, comments.getChildAt(0).findViewById(R.id.school_delete_iv).getVisibility());
        assertEquals(View.GONE, comments.getChildAt(1).findViewById(R.id.school_delete_iv).getVisibility());
        comments.getChildAt(0).findViewById(R.id.tlq_detial_del).performClick();
        waitUntil(() -> "评论(1)".equals(text(detail, R.id.detail_comment_count)));
        // After the delete the remaining reply moves up to child 0.
        assertEquals("回复小明爸爸:是的，回家也在练", text(comments.getChildAt(0), R.id.tlq_detail_connent));

        // The post's author may delete any comment on it; the last one leaves the empty hint.
        loginAs("13800000002");
        // The same post opened as its author, whose own reply is the one left.
        DiscussionDetailActivity own = start(DiscussionDetailActivity.class, intent);
        ListView ownComments = (ListView) own.findViewById(R.id.detail_comment_lv);
        waitUntil(() -> "评论(1)".equals(text(own, R.id.detail_comment_count)));
        ownComments.getChildAt(0).findViewById(R.id.tlq_detial_del).performClick();
        waitUntil(() -> "评论(0)".equals(text(own, R.id.detail_comment_count)));
        // With no comments left, the list's only child shows the empty-data hint.
        assertEquals(View.VISIBLE, ownComments.getChildAt(0).findViewById(R.id.nullDataTv).getVisibility());
        // The server confirms every comment on discussion 15 is gone.
        assertTrue(server.table("comments").stream().noneMatch(c -> ((JSONObject) c).getIntValue("discussionId") == 15));
    }

    @Test
    public void twoCommentsDeletedBeforeEitherAnswerBothGo() {
        loginAs("13800000002"); // her post: she may delete both comments on it
        DiscussionDetailActivity detail = start(DiscussionDetailActivity.class, new Intent().putExtra("id", 15));
        ListView comments = (ListView) detail.findViewById(R.id.detail_comment_lv);
        waitUntil(() -> "评论(2)".equals(text(detail, R.id.detail_comment_count)));
        // Both deletes are tapped before either request is answered; the count must still reach
        // zero, so neither delete may be lost or undone by the other's answer.
        comments.getChildAt(0).findViewById(R.id.tlq_detial_del).performClick();
        comments.getChildAt(1).findViewById(R.id.tlq_detial_del).performClick();
        waitUntil(() -> "评论(0)".equals(text(detail, R.id.detail_comment_count)));
        // The empty hint shows once both are gone.
        assertEquals(View.VISIBLE, comments.getChildAt(0).findViewById(R.id.nullDataTv).getVisibility());
    }
}
