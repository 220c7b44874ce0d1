/*
 * Checks that the four tab buttons of MainActivity switch among the home, discussion, chat and
 * mine fragments. `shown` looks up the four fragments by tag and asserts at most one of them is
 * not hidden. `TABS` and `FRAGMENTS` are parallel arrays, so index i pairs a tab button with the
 * fragment class it must show.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welleno.chm_parent.activity.MainActivity;
import com.welleno.chm_parent.fragments.ChatFragment;
import com.welleno.chm_parent.fragments.DiscussionFragment;
import com.welleno.chm_parent.fragments.HomeFragment;
import com.welleno.chm_parent.fragments.MineFragment;

import org.junit.Test;

/** The four tabs of the main screen. */
public class MainActivityTest extends AppHarness {

    private static final int[] TABS = {R.id.main_home, R.id.main_discussion, R.id.main_chat, R.id.main_mine};
    private static final Class<?>[] FRAGMENTS = {HomeFragment.class, DiscussionFragment.class, ChatFragment.class, MineFragment.class};

    /** The one fragment shown in the main content area. */
    private static Fragment shown(MainActivity a) {
        // Stays null when no fragment is added yet, which is what the first wait in the test polls
        // on.
        Fragment shown = null;
        FragmentManager fm = a.getSupportFragmentManager();
        for (String tag : new String[]{"home", "discussion", "chat", "mine"}) {
            Fragment f = fm.findFragmentByTag(tag);
            if (f != null && !f.isHidden()) {
                assertTrue("only one tab is shown", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void tabsSwitchTheFourFragments() {
        loginAs(PHONE);
        MainActivity a = start(MainActivity.class);
        waitUntil(() -> shown(a) != null);
        assertEquals(HomeFragment.class, shown(a).getClass());

        // The sequence revisits home and chat, so switching back to a fragment already created is
        // checked too.
        for (int i : new int[]{1, 2, 3, 0, 2}) {
            a.findViewById(TABS[i]).performClick();
            waitUntil(() -> FRAGMENTS[i].isInstance(shown(a)));
            // `isShown` also requires every parent to be visible, so the fragment must really be
            // on screen.
            assertTrue(shown(a).getView().isShown());
        }
    }
}
