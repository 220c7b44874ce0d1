/*
 * Attendance tests that check the screens against the attendance table seeded on the server. The
 * card grid shows two babies, and only the current baby's card gets the highlight colour. Tapping
 * a card opens a detail screen with four times and the arrival icons. Tapping a photo passes the
 * server's photo URL to the image viewer, while a slot with no photo opens nothing.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;

import com.welleno.chm_parent.activity.ImagePagerActivity;
import com.welleno.chm_parent.activity.StudentAttendanceActivity;
import com.welleno.chm_parent.activity.StudentAttendanceDetailActivity;

import org.junit.Test;

import java.util.ArrayList;

/** Today's attendance cards, a card's detail and its photos. */
public class AttendanceTest extends AppHarness {

    @Test
    public void cardsHighlightTheCurrentBabyAndOpenTheDetailWhosePhotoOpensTheViewer() {
        loginAs(PHONE);
        StudentAttendanceActivity cards = start(StudentAttendanceActivity.class);
        GridView grid = (GridView) cards.findViewById(R.id.xskaoqin_gv);
        // The cards load asynchronously; wait until both are laid out.
        waitUntil(() -> grid.getChildCount() == 2);
        View current = grid.getChildAt(0), other = grid.getChildAt(1);
        // Only the current baby's card gets #12bcf0 as its background.
        assertEquals(Color.parseColor("#12bcf0"), background(current.findViewById(R.id.xs_ll_01)));
        assertNotEquals(Color.parseColor("#12bcf0"), background(other.findViewById(R.id.xs_ll_01)));
        assertEquals("07:58", text(current, R.id.xs_tv_01));
        assertEquals("17:10", text(current, R.id.xs_tv_02));
        assertEquals("08:03", text(other, R.id.xs_tv_01));

        // The current baby's card is first: position 0, id 0.
        grid.performItemClick(current, 0, 0);
        Intent intent = opened(cards, StudentAttendanceDetailActivity.class);
        StudentAttendanceDetailActivity detail = start(StudentAttendanceDetailActivity.class, intent);
        assertEquals("王小明", text(detail, R.id.attendance_detail_babyname));
        assertEquals("07:58", text(detail, R.id.reachtime_am));
        assertEquals("11:40", text(detail, R.id.leavetime_am));
        assertEquals("14:05", text(detail, R.id.reachtime_pm));
        assertEquals("17:10", text(detail, R.id.leavetime_pm));
        assertEquals(R.drawable.check_time_icon1_03, icon(detail, R.id.isReach_am));
        assertEquals(R.drawable.check_time_icon1_03, icon(detail, R.id.isReach_pm));

        detail.findViewById(R.id.leavetime_pm_pic).performClick();
        Intent photo = opened(detail, ImagePagerActivity.class);
        ArrayList<?> urls = (ArrayList<?>) photo.getSerializableExtra("image_urls");
        // The viewer gets the first attendance row's leavePic as its only URL, so the counter
        // reads 1/1.
        assertEquals(server.table("attendance").getJSONObject(0).getString("leavePic"), urls.get(0));
        ImagePagerActivity viewer = start(ImagePagerActivity.class, photo);
        assertEquals("1/1", text(viewer, R.id.image_indicator));

        // the other baby came in the morning only: the afternoon shows the not-arrived icon
        grid.performItemClick(other, 1, 1);
        StudentAttendanceDetailActivity second = start(StudentAttendanceDetailActivity.class, next(cards));
        assertEquals("王小雨", text(second, R.id.attendance_detail_babyname));
        assertEquals(R.drawable.check_time_icon1_03, icon(second, R.id.isReach_am));
        // check_time_icon1_03 marks a slot with an arrival; check_time_icon2_06 marks one without.
        assertEquals(R.drawable.check_time_icon2_06, icon(second, R.id.isReach_pm));
        second.findViewById(R.id.reachtime_pm_pic).performClick(); // no photo taken: nothing to show
        // No activity was started, because there is no photo for that slot.
        assertNull(next(second));
    }

    /**
     * Reads a plain colour background. Any other drawable gives 0, so the not-equals check on the
     * other card still holds.
     */
    private static int background(View v) {
        Drawable d = v.getBackground();
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
    }
}
