/*
 * Covers the agreement page in two roles. When a phone with no family logs in, loginAs lands on
 * this page and the agree button stays off until the page reports it was read to the bottom.
 * Agreeing then finishes the log-in and records the new family on the server. Opened from the
 * log-in screen's link, the page loads the user-agreement URL without the agree bar. readToBottom
 * is shared with the binding-phone test.
 */
package com.evrebex.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import co.rensalin.global.UrlConfig;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity;
import com.evrebex.ui.user.activity.JYAgreementActivity;
import com.evrebex.ui.user.activity.JYLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new phone accepts the agreement page, then logs in. The agreement read from the log-in screen. */
public class JYAgreementActivityTest extends AppTestBase {

    @Test
    public void newPhoneAgreesThenLogsIn() throws Exception {
        // A phone unknown to the server gets the agreement page back from loginAs instead of a
        // main screen.
        Activity agreement = loginAs("13900000003");
        assertTrue(agreement instanceof JYAgreementActivity);
        View agree = agreement.findViewById(R.id.agree);
        assertTrue(agree.isShown());
        assertFalse(agree.isEnabled());
        readToBottom(agreement);
        assertTrue(agree.isEnabled());
        click(agree);
        // The next activity starts only after the server's reply, so the test waits for it before
        // calling next.
        waitFor("log-in", () -> shadowOf(agreement).peekNextStartedActivity() != null);
        assertTrue(next(agreement) instanceof JYSubscribeClassActivity);
        assertTrue(agreement.isFinishing());
        // The stored user row and the server's families list both carry the new phone afterwards.
        assertEquals("13900000003", storedUsers().get(0).getMobile());
        synchronized (server.state()) {
            assertTrue(server.state().getAsJsonArray("families").toString().contains("\"mobile\":\"13900000003\""));
        }
    }

    @Test
    public void agreementFromLogInHasNoAgreeBar() {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), JYLoginActivity.class));
        click(login.findViewById(R.id.agreement));
        Activity page = next(login);
        assertTrue(page instanceof JYAgreementActivity);
        assertEquals(UrlConfig.Companion.getUSER_AGREEMENT(), shadowOf((WebView) page.findViewById(R.id.by_web_view)).getLastLoadedUrl());
        assertFalse(page.findViewById(R.id.agree).isShown());
    }

    /** Does what the loaded page's script does at the bottom: calls the method it names on the "android" bridge. */
    static void readToBottom(Activity page) throws Exception {
        WebView web = page.findViewById(R.id.by_web_view);
        String html;
        // Fetches the HTML the WebView last loaded by opening its URL directly, because
        // Robolectric's WebView does not run a page or its scripts.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Takes the first call of the form window.android.name() in the page; for example,
        // window.android.done() yields the name done.
        Matcher call = Pattern.compile("window\\.android\\.(\\w+)\\(\\)").matcher(html);
        assertTrue("the page calls no android bridge", call.find());
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // getMethod finds only a public method with no parameters. The annotation check confirms
        // the page's script could reach that method through the bridge.
        Method method = bridge.getClass().getMethod(call.group(1));
        assertNotNull(method.getAnnotation(JavascriptInterface.class));
        method.invoke(bridge);
        // Idles the looper so work the bridge method posts runs before the caller checks the agree
        // button.
        idle();
    }
}
