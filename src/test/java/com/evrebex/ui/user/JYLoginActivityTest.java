/*
 * Tests log-in from the phone-and-code form and from WeChat. It checks where each kind of account
 * lands, that the user row is written to the local DataBase, and the messages for a missing phone
 * and a wrong code. It also checks that a stored user skips the form and how JYEditText reads its
 * custom attributes. installWeChat is also used by the binding-phone test.
 */
package com.evrebex.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.InputType;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.db.DataBase;
import com.evrebex.db.bean.UserInfo;
import com.evrebex.ui.index.JYIndexActivity;
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity;
import com.evrebex.ui.user.activity.JYLoginActivity;
import com.evrebex.widget.JYEditText.JYEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and SMS code; the user row is stored; paying parents go to the main screen. WeChat log-in. */
public class JYLoginActivityTest extends AppTestBase {

    @Test
    public void payingParentGoesToMainScreen() throws Exception {
        assertTrue(loginAs("13900000001") instanceof JYIndexActivity);
        // Reads the local user table directly; exactly one row must exist, and it must be marked
        // as having a paid class.
        List<UserInfo> users = new DataBase<UserInfo, Integer>(RuntimeEnvironment.getApplication(), UserInfo.class).queryAll();
        assertEquals(1, users.size());
        assertEquals("1", users.get(0).getIs_payclass());
    }

    @Test
    public void storedUserGoesOnAndTheLogInScreenCloses() {
        loginAs("13900000001");
        // With a user row already saved, starting log-in forwards to the main screen and finishes
        // itself at once.
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), JYLoginActivity.class));
        assertTrue(login.isFinishing());
        assertEquals(JYIndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void fieldAttributesKeepTheirSizesAndInputClass() {
        JYEditText field = new JYEditText(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.inputTextSize, "20dp").addAttribute(R.attr.codeTextSize, "12dp")
                .addAttribute(R.attr.attrInputType, "textPassword").build());
        assertEquals(60f, field.getEditText().getTextSize(), 0.5f);
        assertEquals(36f, field.getGetcode().getTextSize(), 0.5f);
        // The textPassword attribute value must map to the text input class combined with the
        // password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getEditText().getInputType());
    }

    @Test
    public void parentWithoutPaidClassGoesToBooking() {
        assertTrue(loginAs("13900000002") instanceof JYSubscribeClassActivity);
    }

    @Test
    public void emptyPhoneAndWrongCodeShowTheirMessages() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), JYLoginActivity.class));
        JYEditText code = login.findViewById(R.id.code);
        // Asking for a code with an empty phone only shows a toast, and no code reaches the
        // server.
        click(code.getGetcode());
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("13900000001"));

        type(login.findViewById(R.id.phone), "13900000001");
        afterTrigger();
        click(code.getGetcode());
        waitFor("the SMS code", () -> server.lastCode("13900000001") != null);
        // Types a code that always differs from the one issued: 111111 if the issued code was
        // 000000, otherwise 000000.
        type(code, server.lastCode("13900000001").equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.loginbtn));
        // The wrong-code text comes from the server's reply, so the test waits for it rather than
        // checking at once.
        waitFor("the server's message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed log-in starts no activity and saves no user.
        assertTrue(storedUsers().isEmpty());
    }

    @Test
    public void boundWeChatUserLogsIn() throws Exception {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), JYLoginActivity.class));
        click(login.findViewById(R.id.wechatlogin));
        // Before WeChat is installed, the button only shows a toast and the platform stays
        // unauthorised.
        assertEquals("请安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertFalse(JShareInterface.isAuthorize(Wechat.Name));

        installWeChat();
        // The sign-in stand-in answers as the WeChat user bound to family f1.
        RuntimeEnvironment.getApplication().getSharedPreferences("jshare", Context.MODE_PRIVATE).edit()
                .putString("openid_" + Wechat.Name, "wx-openid-f1").commit();
        afterTrigger();
        click(login.findViewById(R.id.wechatlogin));
        waitFor("WeChat log-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        // The open id belongs to family f1, the paying account from the first test. Log-in
        // therefore goes to the main screen and stores that family's phone.
        assertTrue(next(login) instanceof JYIndexActivity);
        assertTrue(login.isFinishing());
        assertEquals("13900000001", storedUsers().get(0).getMobile());
        assertTrue(JShareInterface.isAuthorize(Wechat.Name));
    }

    /** Makes the package manager list the WeChat client. */
    static void installWeChat() {
        // Registers a PackageInfo under WeChat's package name with Robolectric's package manager;
        // no other field of the package is set.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }
}
