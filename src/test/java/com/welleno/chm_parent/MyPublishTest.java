/*
 * Drives the 我的 tab through to the user's own post list. It publishes nine posts through the API,
 * opens the list and checks that the first page shows ten posts with the newest on top. It then
 * pulls for the rest and checks that the oldest seeded post shows its counts and opens its detail
 * by id.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.welleno.chm_parent.activity.DiscussionDetailActivity;
import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.activity.MyPublishActivity;
import com.welleno.chm_parent.bean.UserInfo;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** 我的发表 (from the 我的 tab): the user's own posts, paged; a row opens the post. */
@Config(qualifiers = "w360dp-h8000dp")
public class MyPublishTest extends AppHarness {

    @Test
    public void myPostsArePagedAndARowOpensThePost() {
        UserInfo me = loginAs(PHONE);
        for (int i = 1; i <= 9; i++) { // twelve posts in all: more than a page
            post("api/discussion/release", "userId", "1", "userToken", me.getUserToken().getSysToken(),
                    "content", "第" + i + "条", "pics", "", "schoolId", "1", "classId", "1");
        }
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_mine).performClick();
        waitUntil(() -> main.findViewById(R.id.publish) != null);
        main.findViewById(R.id.publish).performClick();
        MyPublishActivity mine = start(MyPublishActivity.class, opened(main, MyPublishActivity.class));
        ListView list = list(mine, R.id.mypublish_lv);
        waitUntil(() -> list.getChildCount() == 12); // ten posts, header and footer
        // Child 1 is the first row after the header, and the newest post comes first, so it is the
        // last post published in the loop.
        assertEquals("第9条", text(list.getChildAt(1), R.id.publish_conten));

        DiscussionFeedTest.pull(mine, R.id.mypublish_lv, false);
        // The second page adds the remaining two posts, giving 12 rows plus header and footer, 14
        // children. Because rows run newest to oldest, the last row before the footer is index 12.
        waitUntil(() -> list.getChildCount() == 14);
        View first = list.getChildAt(12); // the oldest of the three seeded posts
        assertEquals("感谢老师们的细心照顾", text(first, R.id.publish_conten));
        assertEquals("1", text(first, R.id.publish_commentcount));
        assertEquals("1", text(first, R.id.publish_praisecount));
        // The position passed equals the child index because the header takes position 0 and the
        // tall screen set by @Config lays out every row.
        list.performItemClick(first, 12, 0);
        assertEquals(7, opened(mine, DiscussionDetailActivity.class).getIntExtra("id", 0));
    }
}
