/*
 * Covers the settings screen: the push switch, whose knob position must agree with the stored
 * is_open, and binding children after verifying a phone. For a user who logs in to the booking
 * screen, settings opens from that screen's avatar. verify fills the popup sheet with a phone and
 * the code the server recorded for it, studentDialog returns the children dialog only while it is
 * showing, and row lays out a list so that a view holder exists. After binding, the stored user's
 * is_payclass is 1, the notify setting appears, and back replaces the booking screen with the
 * index screen. A phone with no children gets a message, and the sheet stays open.
 */
package com.evrebex.ui.me;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.R;
import com.evrebex.ui.index.JYIndexActivity;
import com.evrebex.ui.me.activity.JYSettingActivity;
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity;
import com.evrebex.widget.JYEditText.JYEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push on or off; bind children by a verified phone. */
public class JYSettingActivityTest extends MeTestBase {

    @Test
    public void pushSwitchShowsAndChangesStoredState() {
        openMe();
        click(me.findViewById(R.id.settingview));
        Activity setting = next(index);
        View knob = setting.findViewById(R.id.change);
        // The switch starts on; slide idles past the animation, so a positive translation means
        // the stored on state was applied.
        waitFor("the stored state (on)", () -> slide(knob) > 0);
        click(setting.findViewById(R.id.changeButton));
        // Each tap must write the family's is_open, first 0 and then 1, and move the knob to
        // match.
        waitFor("the new state stored", () -> "0".equals(isOpen()));
        assertEquals(0f, slide(knob), 0f);
        click(setting.findViewById(R.id.changeButton));
        waitFor("the state stored again", () -> "1".equals(isOpen()));
        assertTrue(slide(knob) > 0);
    }

    @Test
    public void verifiedPhoneBindsChildrenAndBackGoesToMainScreen() throws Exception {
        // Login for this phone lands on the booking screen, and the notify setting starts hidden.
        Activity booking = loginAs("13900000002");
        Activity setting = settings(booking);
        assertEquals(View.GONE, setting.findViewById(R.id.notifySetting).getVisibility());
        verify(setting, "13900000002");
        waitFor("the student dialog", () -> studentDialog() != null);
        Dialog dialog = studentDialog();
        assertEquals("13900000002", ((android.widget.TextView) dialog.findViewById(R.id.phoneNumber)).getText().toString());
        View submit = dialog.findViewById(R.id.submit);
        // Submit stays disabled until a child is ticked.
        assertFalse(submit.isEnabled());
        RecyclerView list = dialog.findViewById(R.id.childlist);
        click(row(list, 0).findViewById(R.id.select));
        assertTrue(submit.isEnabled());
        click(submit);
        // payClass reads the first locally stored user, whose is_payclass becomes 1 after the
        // binding.
        waitFor("the stored user updated", () -> "1".equals(payClass()));
        assertEquals("绑定学生成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.notifySetting).getVisibility());
        synchronized (server.state()) {
            // Family index 1 is this parent, and its first student is now s3, the child just
            // bound.
            assertEquals("s3", server.state().getAsJsonArray("families").get(1).getAsJsonObject()
                    .getAsJsonArray("students").get(0).getAsJsonObject().get("sid").getAsString());
        }
        setting.onBackPressed();
        idle();
        // Back after binding finishes the booking screen and starts the index screen.
        assertTrue(booking.isFinishing());
        assertTrue(next(setting) instanceof JYIndexActivity);
    }

    @Test
    public void phoneWithoutChildrenGetsItsMessage() {
        Activity setting = settings(loginAs("13900000002"));
        verify(setting, "13900000003");
        waitFor("the message", () -> "未查到学生信息".equals(ShadowToast.getTextOfLatestToast()));
        // The verify sheet is still the latest popup and is still showing.
        assertTrue(popup().isShowing());
    }

    /** Opens settings from the booking screen's avatar. */
    private Activity settings(Activity booking) {
        assertTrue(booking instanceof JYSubscribeClassActivity);
        click(booking.findViewById(R.id.hi));
        Activity setting = next(booking);
        assertTrue(setting instanceof JYSettingActivity);
        return setting;
    }

    /** Verifies a phone in the "验证手机号" sheet: asks for its code, then sends it. */
    private void verify(Activity setting, String phone) {
        click(setting.findViewById(R.id.addStudentView));
        View sheet = popup().getContentView();
        type(sheet.findViewById(R.id.phone), phone);
        JYEditText code = sheet.findViewById(R.id.code);
        click(code.getGetcode());
        // The get-code button turns disabled once the code is sent, and only then does
        // server.lastCode read it.
        waitFor("the code sent", () -> !code.getGetcode().isEnabled());
        type(code, server.lastCode(phone));
        click(sheet.findViewById(R.id.loginbtn));
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Dialog studentDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog that contains childlist counts, so any other dialog that is latest
        // is passed over.
        return d != null && d.isShowing() && d.findViewById(R.id.childlist) != null ? d : null;
    }

    /** The list's row at the position, laid out. */
    static View row(RecyclerView list, int position) {
        // Measures at an exact 1080 width and at most 1920 height, then lays out, so a holder
        // exists for positions that fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The knob's slide once its 200 ms animation has run. */
    private static float slide(View knob) {
        // Idles 300 ms, past the 200 ms animation, so the translation read here is final.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return knob.getTranslationX();
    }

    private static String payClass() {
        try {
            return storedUsers().get(0).getIs_payclass();
        } catch (java.sql.SQLException e) {
            // A database error from the stored users fails the test rather than being thrown on as
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    private String isOpen() {
        synchronized (server.state()) {
            return server.state().getAsJsonArray("families").get(0).getAsJsonObject().get("is_open").getAsString();
        }
    }
}
