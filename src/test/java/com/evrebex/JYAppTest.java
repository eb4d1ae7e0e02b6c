/*
 * Drives log-out through the real screens against the test server and checks what the app leaves
 * behind. logOutFromSettings confirms the log-out dialog from settings. forcedOut alters the
 * user's session record in the server state, then opens settings so that the screen's first
 * request meets the changed session. Both paths must end with an empty stored user table, the old
 * screens finishing, and the log-in screen started and staying open. Every read or change of the
 * server state in this class holds the state's lock.
 */
package com.evrebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.evrebex.ui.me.activity.JYSettingActivity;
import com.evrebex.ui.user.activity.JYLoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-out from settings and forced re-login: the app's log-out handling (JYApp.loginOut). */
public class JYAppTest extends AppTestBase {

    @Test
    public void logOutFromSettings() throws Exception {
        Activity booking = loginAs("13900000002");
        // Records a WeChat authorisation before log-out, so the final isAuthorize check shows
        // log-out removing it.
        RuntimeEnvironment.getApplication().getSharedPreferences("jshare", Context.MODE_PRIVATE).edit()
                .putBoolean("authorized_" + Wechat.Name, true).commit();
        click(booking.findViewById(R.id.hi));
        Activity settings = next(booking);
        assertTrue(settings instanceof JYSettingActivity);
        // The first stored row is the logged-in user, and its uuid finds the matching session on
        // the server.
        String uuid = storedUsers().get(0).getUuid();

        click(settings.findViewById(R.id.outlogin));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.submita));
        // Polls the server state until no session with that uuid is left.
        waitFor("user-logout", () -> session(uuid) == null);
        assertTrue(storedUsers().isEmpty());
        assertTrue(booking.isFinishing() && settings.isFinishing());
        assertLogInOpened();
        assertFalse(JShareInterface.isAuthorize(Wechat.Name));
    }

    @Test
    public void sessionReplacedElsewhereForcesLogIn() throws Exception {
        forcedOut(ses -> ses.addProperty("status", "replaced")); // 20010
    }

    @Test
    public void unknownSessionForcesLogIn() throws Exception {
        forcedOut(ses -> server.state().getAsJsonArray("sessions").remove(ses)); // 20004
    }

    /** Logs in, changes the session on the server, and expects the next request to end at the log-in screen. */
    private void forcedOut(Consumer<JsonObject> change) throws Exception {
        Activity booking = loginAs("13900000002");
        String uuid = storedUsers().get(0).getUuid();
        // Held while the session is changed, so other threads reading the state never see the
        // sessions array half edited.
        synchronized (server.state()) {
            change.accept(session(uuid));
        }
        click(booking.findViewById(R.id.hi));
        next(booking); // settings asks the server for its push switch
        waitFor("the forced log-out", booking::isFinishing);
        assertTrue(storedUsers().isEmpty());
        assertLogInOpened();
    }

    private JsonObject session(String uuid) {
        synchronized (server.state()) {
            for (JsonElement e : server.state().getAsJsonArray("sessions")) {
                if (uuid.equals(e.getAsJsonObject().get("uuid").getAsString())) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void assertLogInOpened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JYLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The new log-in screen must get past onCreate without finishing itself.
        assertFalse(start(intent).isFinishing());
    }
}
