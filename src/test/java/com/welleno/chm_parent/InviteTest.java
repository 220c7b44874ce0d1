/*
 * Covers the invite screens: listing invitations and inviting a relative by phone through relative
 * choice and the send screen. It also covers unbinding one or two invitations, failed refreshes,
 * paging, and refusal of bad phones. Each test seeds extra invitations through the server API
 * where needed, then counts list children. Those counts include one header and one footer view
 * besides the rows. Results are checked both on screen and in the server's invitations table.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.welleno.chm_parent.activity.ChooseRelativeActivity;
import com.welleno.chm_parent.activity.InviteActivity;
import com.welleno.chm_parent.activity.Invite_UnbindActivity;
import com.welleno.chm_parent.activity.SendInviteActivity;
import com.welleno.chm_parent.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Inviting family and unbinding an invitation. */
public class InviteTest extends AppHarness {

    @Test
    public void inviteARelativeByPhoneAndTheListShowsIt() {
        loginAs(PHONE);
        InviteActivity invite = start(InviteActivity.class);
        ListView list = list(invite, R.id.invite_lv);
        // The pull-to-refresh list has a header and a footer around the rows.
        waitUntil(() -> list.getChildCount() == 3);
        // Index 1 is the first data row, right after the header.
        View row = list.getChildAt(1);
        assertEquals("13800000009", text(row, R.id.beenInvitedPhone));
        assertEquals("奶奶", text(row, R.id.relationship_name));
        // The state marker is visible for the seeded invitation.
        assertEquals(View.VISIBLE, row.findViewById(R.id.invite_state).getVisibility());

        invite.findViewById(R.id.invite_more).performClick();
        ChooseRelativeActivity choose = start(ChooseRelativeActivity.class, next(invite));
        GridView grid = (GridView) choose.findViewById(R.id.choose_relative_gv);
        // The relative grid offers six choices, and the test waits for all six cells to be laid
        // out.
        waitUntil(() -> grid.getChildCount() == 6);
        assertEquals("爷爷", text(grid.getChildAt(2), R.id.choose_relative_tv));
        // The third cell, index 2, is chosen. Its relation id, 3, is what must reach the send
        // screen.
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        Intent intent = next(choose);
        assertEquals(3, intent.getIntExtra("id", 0));

        SendInviteActivity send = start(SendInviteActivity.class, intent);
        EditText phone = (EditText) send.findViewById(R.id.phone_cleanedet);
        phone.setText("13900000000");
        send.findViewById(R.id.sendInvite).performClick();
        waitUntil(send::isFinishing);
        assertEquals("您已成功发出邀请", toast());
        // Finishing the send screen opens a fresh invite list, so the new invitation must be
        // fetched again and not appended locally.
        InviteActivity again = start(InviteActivity.class, next(send));
        ListView shown = list(again, R.id.invite_lv);
        // Four children means the header, two rows and the footer. The newest invitation comes
        // first, at index 1.
        waitUntil(() -> shown.getChildCount() == 4);
        assertEquals("13900000000", text(shown.getChildAt(1), R.id.beenInvitedPhone));
        assertEquals("爷爷", text(shown.getChildAt(1), R.id.relationship_name));
    }

    @Test
    public void unbindSelectsARowAndDeletesItOnTheServerAndNoOtherRowIsPicked() {
        UserInfo user = loginAs(PHONE);
        // Adds a second invitation straight through the server API, using the logged-in user's id
        // and token, so the unbind list has two rows.
        post("api/invitation/send", "userId", "" + user.getId(), "userToken", user.getUserToken().getSysToken(),
                "phone", "13900000000", "relationShipId", "3", "babyId", "1");
        InviteActivity invite = start(InviteActivity.class);
        invite.findViewById(R.id.unbind).performClick();
        Invite_UnbindActivity unbind = start(Invite_UnbindActivity.class, next(invite));
        ListView list = list(unbind, R.id.invite_lv_unbind);
        waitUntil(() -> list.getChildCount() == 4);
        // The delete button stays hidden until its row is selected.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.unbind_del).getVisibility());
        list.performItemClick(list.getChildAt(1), 1, 0);
        waitUntil(() -> list.getChildAt(1).findViewById(R.id.unbind_del).getVisibility() == View.VISIBLE);
        list.getChildAt(1).findViewById(R.id.unbind_del).performClick();
        waitUntil(() -> "解绑成功".equals(toast()));
        // The newer invitation was in row 1 and is gone, so only the seeded one is left in the
        // table.
        assertEquals(1, server.table("invitations").size());
        assertEquals("13800000009", server.table("invitations").getJSONObject(0).getString("phone"));
        // Three children means the header, the one remaining row and the footer.
        waitUntil(() -> list.getChildCount() == 3);
        // The remaining row moved into index 1 but must not inherit the deleted row's selection.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.unbind_del).getVisibility());
    }

    @Test
    public void twoUnbindsAnsweredAfterBothTapsRemoveTheirOwnRows() throws InterruptedException {
        UserInfo user = loginAs(PHONE);
        // Two extra invitations give three rows, five children with the header and footer.
        for (String phone : new String[]{"13900000000", "13900000001"}) {
            post("api/invitation/send", "userId", "" + user.getId(), "userToken", user.getUserToken().getSysToken(),
                    "phone", phone, "relationShipId", "3", "babyId", "1");
        }
        Invite_UnbindActivity unbind = start(Invite_UnbindActivity.class);
        ListView list = list(unbind, R.id.invite_lv_unbind);
        waitUntil(() -> list.getChildCount() == 5);
        for (int row = 1; row <= 2; row++) { // the second tapped before the screen hears the first answer
            list.performItemClick(list.getChildAt(row), row, 0);
            list.getChildAt(row).findViewById(R.id.unbind_del).performClick();
            while (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0) Thread.sleep(10); // answered, not yet handled
        }
        // Both tapped rows must be removed, each by its own answer, leaving just the seeded row.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("13800000009", text(list.getChildAt(1), R.id.unbind_phone));
    }

    @Test
    public void aRefreshTheServerFailsClosesTheIndicatorOnBothScreens() {
        loginAs(PHONE);
        InviteActivity invite = start(InviteActivity.class);
        Invite_UnbindActivity unbind = start(Invite_UnbindActivity.class);
        finishRequests(); // both loaded before the server fails
        // The shared helper in MessagesTest breaks the invitations table and pulls to refresh on
        // each screen in turn.
        MessagesTest.failedRefreshCloses(invite, R.id.invite_lv, "invitations");
        MessagesTest.failedRefreshCloses(unbind, R.id.invite_lv_unbind, "invitations");
    }

    @Test
    @Config(qualifiers = "w360dp-h8000dp")
    public void pagingAsksForTheNextPageAndAReturnShowsTheFirstPageAgain() {
        UserInfo user = loginAs(PHONE);
        for (int i = 0; i < 10; i++) {
            post("api/invitation/send", "userId", "" + user.getId(), "userToken", user.getUserToken().getSysToken(),
                    "phone", "1390000000" + i, "relationShipId", "3", "babyId", "1");
        }
        // A controller is kept so the lifecycle can be driven later to simulate returning to the
        // screen.
        ActivityController<InviteActivity> screen = Robolectric.buildActivity(InviteActivity.class).setup();
        ListView list = list(screen.get(), R.id.invite_lv);
        // Eleven invitations exist, but twelve children means ten rows plus the header and footer,
        // so the first page holds ten.
        waitUntil(() -> list.getChildCount() == 12);
        DiscussionFeedTest.pull(screen.get(), R.id.invite_lv, false);
        waitUntil(() -> list.getChildCount() == 13); // the next page: all 11 invitations, none twice
        // Coming back to the screen reloads from page one, so the count drops back to the first
        // page's twelve.
        screen.pause().stop().restart().resume();
        waitUntil(() -> list.getChildCount() == 12);
    }

    @Test
    public void sendInviteRefusesABlankOrMalformedPhone() {
        loginAs(PHONE);
        // Starts the send screen directly with relation id 3, as the relative grid would pass it.
        Intent intent = new Intent().putExtra("id", 3);
        SendInviteActivity send = start(SendInviteActivity.class, intent);
        EditText phone = (EditText) send.findViewById(R.id.phone_cleanedet);
        send.findViewById(R.id.sendInvite).performClick();
        assertEquals("请先输入被邀请人的手机号", toast());
        // The three phones are too short, start with 12, and start with 2, each refused by the
        // format check.
        for (String bad : new String[]{"1390000000", "12900000000", "23900000000"}) {
            // Clears the earlier toasts so each `toast()` reads only the one from this attempt.
            ShadowToast.reset();
            phone.setText(bad);
            send.findViewById(R.id.sendInvite).performClick();
            assertEquals(bad, "手机号码格式不正确", toast());
        }
        assertFalse(send.isFinishing());
    }
}
