/*
 * Covers the start screen over several launches. The first launch shows a four-page guide whose
 * start button is hidden on page one and shown on the last page, where it opens login and finishes
 * the screen. Later launches skip the guide and go to login, or to the main tabs once a user is
 * logged in.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.welleno.chm_parent.activity.LoginActivity;
import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.activity.StartActivity;

import org.junit.Test;

/** The first run's guide, then later starts. */
public class StartActivityTest extends AppHarness {

    @Test
    public void firstRunShowsTheGuideAndItsLastButtonLeadsToLogin() {
        StartActivity activity = start(StartActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.start_vp);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Page 0's start button is gone.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.btn_start).getVisibility());

        // Jumps without animation. Which pages exist as children is up to the pager, so the loop
        // below searches every child for the visible button.
        pager.setCurrentItem(3, false);
        View[] last = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View button = pager.getChildAt(i).findViewById(R.id.btn_start);
                // Among the created pages, only the last page's button is expected to be visible.
                if (button.getVisibility() == View.VISIBLE) {
                    last[0] = button;
                }
            }
            return last[0] != null;
        });
        last[0].performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The guide is shown once: the next start goes to login, or to the tabs with a saved user.
        StartActivity again = start(StartActivity.class);
        assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
        loginAs(PHONE);
        StartActivity loggedIn = start(StartActivity.class);
        // The returned intent is unused; the call itself checks that the main screen was opened.
        opened(loggedIn, MainActivity.class);
    }
}
