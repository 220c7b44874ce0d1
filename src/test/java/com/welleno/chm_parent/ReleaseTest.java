/*
 * Publishes a post with a picked photo from the discussion tab and checks the result end to end.
 * The picker's result adds the photo to the grid, and tapping it opens a full-size view. Sending
 * finishes the screen with a success toast. The server stores the text and an uploaded, scaled
 * image, and both feeds show the post on top. photo writes a seeded-noise JPEG of the given size,
 * and lastId reads the newest stored discussion's id.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.activity.ReleaseActivity;
import com.welleno.chm_parent.activity.ShowImageActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Random;

import javax.imageio.ImageIO;

/** Publishing a post with a photo from the 讨论 tab. */
@Config(qualifiers = "w360dp-h8000dp")
public class ReleaseTest extends AppHarness {

    @Test
    public void aPostWithAPhotoIsPublishedAndTopsBothFeeds() throws Exception {
        loginAs(PHONE);
        MainActivity main = DiscussionFeedTest.openDiscussion();
        ListView classes = list(main, R.id.class_lv);
        ListView school = list(main, R.id.tlq_lv);
        // Tab 1 is selected first so that its list loads a page of ten before the post is made.
        DiscussionFeedTest.clickTab(main, 1);
        waitUntil(() -> DiscussionFeedTest.rows(school) == 10);
        main.findViewById(R.id.toFaBu).performClick();
        ReleaseActivity release = start(ReleaseActivity.class, next(main));

        GridView pics = (GridView) release.findViewById(R.id.release_gv);
        pics.performItemClick(pics.getChildAt(0), 0, 0); // the "add" cell
        // The add cell starts the picker for a result, which the shadow then answers with the
        // photo's file URI.
        Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = photo(release, 1600, 1200);
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(2, pics.getAdapter().getCount()); // the photo and the "add" cell

        // Grid children exist only after layout, so the wait comes before child 0 is clicked.
        waitUntil(() -> pics.getChildCount() == 2);
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        Intent show = opened(release, ShowImageActivity.class);
        // The full-size view is given the local file path, not a URI.
        assertEquals(photo.getAbsolutePath(), show.getStringExtra("ImageUrl"));
        ShowImageActivity big = start(ShowImageActivity.class, show);
        // The content view's first child is an image view, which must have a drawable loaded from
        // the file.
        assertNotNull(((ImageView) ((ViewGroup) big.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());

        set(release, R.id.release_et, "春天的第一张照片");
        release.findViewById(R.id.release_send).performClick();
        waitUntil(release::isFinishing);
        assertEquals("发表成功", toast());
        JSONObject saved = DiscussionFeedTest.post(lastId());
        assertEquals("春天的第一张照片", saved.getString("content"));
        // The stored pics value is a URL under the test server's upload path, and it is read back
        // below.
        assertTrue(saved.getString("pics").startsWith(server.baseUrl() + "files/up"));
        BufferedImage uploaded = ImageIO.read(new URL(saved.getString("pics")));
        assertEquals(400, uploaded.getWidth()); // the photo, scaled down to the 360-pixel-wide screen
        // The height keeps the 4:3 ratio: 1600 by 1200 scaled to a width of 400 gives 300.
        assertEquals(300, uploaded.getHeight());

        // Both feeds put it on top as the broadcast arrives, without a reload (a page shows 10).
        waitUntil(() -> DiscussionFeedTest.rows(classes) == 11 && DiscussionFeedTest.rows(school) == 11);
        // In each feed, child 1 is the first row after the header.
        assertEquals("春天的第一张照片", text(classes.getChildAt(1), R.id.class_share));
        assertEquals("春天的第一张照片", text(school.getChildAt(1), R.id.share_tv));
    }

    static int lastId() {
        return ((JSONObject) server.table("discussions").get(server.table("discussions").size() - 1)).getIntValue("id");
    }

    /** A camera-sized photo of noise, as a JPEG file the picker hands back. */
    static File photo(Activity a, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // The fixed seed of 1 gives the same image on every run, and noise compresses poorly, so
        // the file stays large like a camera photo.
        Random random = new Random(1);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // nextInt(0xffffff) returns 0 to 0xfffffe, an RGB value with no alpha byte.
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        // The file goes in the activity's cache directory under a fixed name, so each call
        // overwrites the last one.
        File file = new File(a.getCacheDir(), "picked.jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
