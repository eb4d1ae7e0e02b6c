/*
 * Drives the account screen, reached from the booking screen's avatar and then settings. Changing
 * the phone happens in a popup sheet. The sheet first checks a code for the old number, then
 * retitles itself to check the new number. After both steps the masked number, the stored user and
 * the server's family record all change, and the new number can log in. A wrong code, or a number
 * another account already uses, leaves the sheet on its step and the server unchanged. Binding
 * WeChat writes a nickname; unbinding, after a confirm dialog, clears the open id both locally and
 * on the server.
 */
package com.evrebex.ui.me;

import android.app.Activity;
import android.view.View;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.db.bean.UserInfo;
import com.evrebex.ui.me.activity.JYBindingPhoneInfoActivity;
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity;
import com.evrebex.widget.JYEditText.JYEditText;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the account phone in two steps; bind and unbind WeChat. */
public class JYBindingPhoneInfoActivityTest extends AppTestBase {

    @Test
    public void changePhoneThenLogInWithTheNewOne() throws Exception {
        Activity info = accountScreen();
        // Account 13900000002 is shown masked as 139****0002.
        assertEquals("139****0002", text(info, R.id.phone));
        click(info.findViewById(R.id.phoneView));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        JYEditText phone = sheet.findViewById(R.id.phone);
        // For the first step the sheet's phone field is filled with the current number.
        assertEquals("13900000002", phone.getEditText().getText().toString());
        confirm(sheet, "13900000002");
        waitFor("the new-phone step", () -> "验证新账号".equals(((android.widget.TextView) sheet.findViewById(R.id.titleDialog)).getText().toString()));
        // The same phone and code fields are reused for the new number in the second step.
        type(phone, "13900000009");
        confirm(sheet, "13900000009");
        waitFor("the masked number", () -> "139****0009".equals(text(info, R.id.phone)));
        // The locally stored user must carry both the full and the masked new number.
        UserInfo user = storedUsers().get(0);
        assertEquals("13900000009", user.getMobile());
        assertEquals("139****0009", user.getHide_mobile());
        // Logging in with the new number must land on the booking screen,
        // JYSubscribeClassActivity.
        assertTrue(loginAs("13900000009") instanceof JYSubscribeClassActivity);
    }

    @Test
    public void refusedStepsKeepTheSheetWhereItWas() throws Exception {
        Activity info = accountScreen();
        click(info.findViewById(R.id.phoneView));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        JYEditText code = sheet.findViewById(R.id.code);
        click(code.getGetcode());
        waitFor("the code sent", () -> !code.getGetcode().isEnabled());
        // Picks a code that differs from the one the server sent: 111111 if the sent code happens
        // to be 000000, otherwise 000000. The attempt is therefore wrong on every run.
        type(code, "000000".equals(server.lastCode("13900000002")) ? "111111" : "000000");
        click(sheet.findViewById(R.id.loginbtn));
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the sheet keeps its first-step title.
        assertEquals("请先验证原账号", ((android.widget.TextView) sheet.findViewById(R.id.titleDialog)).getText().toString());

        type(code, server.lastCode("13900000002"));
        afterTrigger();
        click(sheet.findViewById(R.id.loginbtn));
        // Here the code button becoming enabled again is the sign that the sheet has moved to the
        // second step.
        waitFor("the new-phone step", () -> code.getGetcode().isEnabled());
        // 13900000001 belongs to the other seeded account, so the server must refuse to send it a
        // code.
        type(sheet.findViewById(R.id.phone), "13900000001");
        afterTrigger();
        click(code.getGetcode());
        waitFor("the refusal", () -> "该手机号已被其他账号使用".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the code button usable, and the family record keeps the old number.
        assertTrue(code.getGetcode().isEnabled());
        assertEquals("13900000002", family().get("mobile").getAsString());
    }

    @Test
    public void bindThenUnbindWeChat() throws Exception {
        Activity info = accountScreen();
        assertEquals("未绑定", text(info, R.id.wechatname));
        click(info.findViewById(R.id.wechatview));
        // The nickname comes from the binding flow; only its prefix is fixed, so the test reads it
        // back and compares it everywhere.
        waitFor("the nickname", () -> !"未绑定".equals(text(info, R.id.wechatname)));
        String nickname = text(info, R.id.wechatname);
        assertTrue(nickname.startsWith("微信用户"));
        assertEquals(nickname, storedUsers().get(0).getWx_nickname());
        assertEquals(nickname, family().get("wx_nickname").getAsString());

        click(info.findViewById(R.id.wechatview));
        // Tapping the row on a bound account opens a confirm dialog; submita confirms the
        // unbinding.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submita));
        waitFor("unbound", () -> "未绑定".equals(text(info, R.id.wechatname)));
        // Unbinding leaves open_id as an empty string, not absent, in both places.
        assertEquals("", storedUsers().get(0).getOpen_id());
        assertEquals("", family().get("open_id").getAsString());
    }

    /** Booking screen's avatar, then settings' account row. */
    private Activity accountScreen() {
        Activity booking = loginAs("13900000002");
        // The hi view is the booking screen's avatar, which leads to settings.
        click(booking.findViewById(R.id.hi));
        Activity setting = next(booking);
        click(setting.findViewById(R.id.classView));
        Activity info = next(setting);
        assertTrue(info instanceof JYBindingPhoneInfoActivity);
        return info;
    }

    /** Asks for the shown phone's code, types it and submits the step. */
    private void confirm(View sheet, String phone) throws InterruptedException {
        JYEditText code = sheet.findViewById(R.id.code);
        View submit = sheet.findViewById(R.id.loginbtn);
        afterTrigger();
        click(code.getGetcode());
        waitFor("the code sent", () -> !code.getGetcode().isEnabled());
        // Submit stays disabled while the code field is empty.
        assertFalse(submit.isEnabled());
        type(code, server.lastCode(phone));
        click(submit);
    }

    /**
     * Family index 1 is the record of 13900000002, as the tests assert. A deep copy is returned so
     * it can be read after the lock is released without later server edits changing it.
     */
    private JsonObject family() {
        synchronized (server.state()) {
            return server.state().getAsJsonArray("families").get(1).getAsJsonObject().deepCopy();
        }
    }
}
