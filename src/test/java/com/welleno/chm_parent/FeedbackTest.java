/*
 * Checks the problem feedback screen, reached from settings. A text of only spaces is refused with
 * a toast and the screen stays open. A real text is stored once in the server's feedback table,
 * and the screen then closes.
 */
package com.welleno.chm_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.welleno.chm_parent.activity.ProblemFeedbackActivity;
import com.welleno.chm_parent.activity.SettingActivity;

import org.junit.Test;

/** Problem feedback. */
public class FeedbackTest extends AppHarness {

    @Test
    public void feedbackIsSentAndClosesTheScreenButBlankTextIsRefused() {
        loginAs(PHONE);
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.question).performClick();
        Intent intent = opened(setting, ProblemFeedbackActivity.class);
        ProblemFeedbackActivity activity = start(ProblemFeedbackActivity.class, intent);
        EditText edit = (EditText) activity.findViewById(R.id.qf_edit);

        // Only spaces counts as empty, so the trimmed text must be what is tested and no request
        // is sent.
        edit.setText("   ");
        activity.findViewById(R.id.qf_submit).performClick();
        assertEquals("忘记填写反馈信息啦", toast());
        // A refused submit must not close the screen, or the parent would lose the chance to type
        // again.
        assertFalse(activity.isFinishing());

        edit.setText("考勤页面打不开");
        activity.findViewById(R.id.qf_submit).performClick();
        // Submitting goes through the server, so the test waits for the screen to finish, its
        // signal of success, before reading the toast and the table.
        waitUntil(activity::isFinishing);
        assertEquals("反馈成功", toast());
        assertEquals(1, server.table("feedback").size());
        assertEquals("考勤页面打不开", server.table("feedback").getJSONObject(0).getString("content"));
        // The row must carry the id of the user logged in with PHONE, which the server stores as
        // 1.
        assertEquals(1, server.table("feedback").getJSONObject(0).getIntValue("userId"));
    }
}
