/*
 * Checks both outcomes of the base request path, using the get-code button of the log-in screen.
 * First, with the server up, the code request must be answered: the server holds a code for the
 * number, the countdown disables the button and isNew is 1. Then the server stops and the proxies
 * point at its port, so a second log-in screen's request is refused. Two toasts appear, the last
 * naming the refused connection. The button stays enabled, isNew stays 0 and no code is stored.
 */
package com.evrebex.base;

import android.content.Intent;
import android.widget.TextView;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.ui.user.activity.JYLoginActivity;
import com.evrebex.widget.JYEditText.JYEditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The base layer: postUrl signs and sends, the answer comes back as onSucceedV2 or, without a server, onFailedV2. */
public class JYActivityBaseTest extends AppTestBase {

    @Test
    public void postUrlAnswersThroughTheServerOrFailsWithoutIt() throws Exception {
        JYLoginActivity login = (JYLoginActivity) start(new Intent(RuntimeEnvironment.getApplication(), JYLoginActivity.class));
        TextView getCode = ((JYEditText) login.findViewById(R.id.code)).getGetcode();
        type(login.findViewById(R.id.phone), "13900000003");
        click(getCode);
        // The server refuses a bad signature; onSucceedV2 reads is_new from the parsed model and starts the countdown.
        waitFor("onSucceedV2", () -> !getCode.isEnabled());
        assertNotNull(server.lastCode("13900000003"));
        assertEquals(1, login.isNew());

        // The port is read before stopping so the proxies can send every request to the stopped
        // server's port, where it is refused.
        int port = server.port();
        server.stop();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", java.net.InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        // Cleared so that the toast count checked below covers only the second request.
        ShadowToast.reset();
        JYLoginActivity again = (JYLoginActivity) start(new Intent(RuntimeEnvironment.getApplication(), JYLoginActivity.class));
        type(again.findViewById(R.id.phone), "13900000004");
        click(((JYEditText) again.findViewById(R.id.code)).getGetcode());
        waitFor("onFailedV2", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connection refused"));
        assertEquals(2, ShadowToast.shownToastCount()); // onFildBase's toast, then onFailedV2's
        assertTrue(((JYEditText) again.findViewById(R.id.code)).getGetcode().isEnabled());
        assertEquals(0, again.isNew());
        assertNull(server.lastCode("13900000004"));
    }
}
