/*
 * Boots the launcher activity with the test server running. It then prints the server's base URL,
 * the activity's class name, the guide page position when a pager is present, and every visible
 * non-empty text in the view tree, depth first.
 */
package com.welleno.chm_parent;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.chm_parent.activity.StartActivity;

import org.junit.Test;

/**
 * The start command (see README): the server stand-in is up (AppHarness), the launcher activity
 * starts under Robolectric, and what its first screen shows is printed.
 */
public class RunApp extends AppHarness {

    @Test
    public void start() {
        Activity activity = AppHarness.start(StartActivity.class);
        // The condition is met at once, and the call is made for its wait, before the screen is
        // read.
        waitUntil(() -> true);
        System.out.println("server stand-in: " + server.baseUrl());
        System.out.println("screen: " + activity.getClass().getSimpleName());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.start_vp);
        // The pager is absent when the start screen shows no guide, and then nothing is printed
        // for it.
        if (pager != null) {
            // The page is printed one-based, so item 0 of 4 shows as 1/4.
            System.out.println("guide page " + (pager.getCurrentItem() + 1) + "/" + pager.getAdapter().getCount());
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped with its whole subtree, so no text under it is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
