/*
 * Walks through a first WeChat log-in whose open id has no family yet. The log-in screen sends it
 * to phone binding with the open id in the intent, and the phone is verified with the SMS code the
 * test server recorded. After the agreement, the stored user and the new server family both carry
 * that open id. It reuses installWeChat and readToBottom from the neighbouring tests.
 */
package com.evrebex.ui.user;

import android.app.Activity;
import android.content.Intent;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity;
import com.evrebex.ui.user.activity.JYAgreementActivity;
import com.evrebex.ui.user.activity.JYBindingPhoneActivity;
import com.evrebex.ui.user.activity.JYLoginActivity;
import com.evrebex.widget.JYEditText.JYEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A first WeChat log-in binds a phone, then agrees and logs in with the WeChat open id. */
public class JYBindingPhoneActivityTest extends AppTestBase {

    @Test
    public void firstWeChatLogInBindsPhone() throws Exception {
        JYLoginActivityTest.installWeChat();
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), JYLoginActivity.class));
        click(login.findViewById(R.id.wechatlogin));
        waitFor("weixin-login", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity bind = next(login);
        assertTrue(bind instanceof JYBindingPhoneActivity);
        // The open id arrives as the open_id extra, and the final checks compare the stored user
        // and the server's family against it.
        String openId = bind.getIntent().getStringExtra("open_id");

        type(bind.findViewById(R.id.phone), "13900000003");
        click(((JYEditText) bind.findViewById(R.id.code)).getGetcode());
        // server.lastCode returns the code the server issued for that phone, so the test types the
        // code that was actually sent.
        waitFor("the SMS code", () -> server.lastCode("13900000003") != null);
        type(bind.findViewById(R.id.code), server.lastCode("13900000003"));
        click(bind.findViewById(R.id.loginbtn));
        Activity agreement = next(bind);
        assertTrue(agreement instanceof JYAgreementActivity);
        JYAgreementActivityTest.readToBottom(agreement);
        click(agreement.findViewById(R.id.agree));
        waitFor("log-in", () -> shadowOf(agreement).peekNextStartedActivity() != null);
        assertTrue(next(agreement) instanceof JYSubscribeClassActivity);
        // A successful log-in closes both the binding screen and the log-in screen behind it.
        assertTrue(bind.isFinishing() && login.isFinishing());
        assertEquals(openId, storedUsers().get(0).getOpen_id());
        synchronized (server.state()) {
            assertTrue(server.state().getAsJsonArray("families").toString().contains("\"open_id\":\"" + openId + "\""));
        }
    }
}
