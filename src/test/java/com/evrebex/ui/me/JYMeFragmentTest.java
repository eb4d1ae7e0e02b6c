/*
 * Drives the Me tab, opened by openMe as the paying parent, and checks the parent's profile, the
 * default child's summary and labels, and the class views. It then empties the classes in the
 * server state and pulls to refresh, expecting the layout for a parent with no paid class. The
 * second test follows the customer-service dialog to a phone call: the dialog shows the number
 * held in the server state, and a call intent appears only after answerPermission answers the
 * CALL_PHONE screen with a grant. The server state is read and changed only inside blocks
 * synchronized on its object.
 */
package com.evrebex.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.evrebex.R;
import com.evrebex.widget.lables.LabelsView;
import com.google.gson.JsonArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The parent's profile and the default child's summary; call customer service. */
public class JYMeFragmentTest extends MeTestBase {

    @Test
    public void profileAndChildSummaryForPayingThenNonPayingParent() {
        // openMe leaves index, meFragment and me set once the parent's name is on screen, so each
        // lookup below reads loaded family data.
        openMe();
        assertEquals("王丽", text(me, R.id.pname));
        assertEquals("王小明的家长", text(me, R.id.defaultstudent));
        assertEquals("王小明", text(me, R.id.studentName));
        assertEquals(View.VISIBLE, me.findViewById(R.id.sex).getVisibility());
        LabelsView labels = me.findViewById(R.id.labels);
        assertEquals(2, labels.getChildCount());
        assertEquals("活泼好动", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.classView).getVisibility());
        // With paid classes, classView is shown and nopalyclassView is hidden; the second half of
        // the test expects the reverse.
        assertEquals(View.GONE, me.findViewById(R.id.nopalyclassView).getVisibility());

        // The family's classes end: the next pull shows the page of a parent with no paid class.
        synchronized (server.state()) {
            // The classes property is replaced under the state's lock, and the test expects the
            // next refresh to see no classes.
            server.state().add("classes", new JsonArray());
        }
        ((SmartRefreshLayout) me.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // autoRefresh does not finish at once, so the test waits for classView to hide before it
        // reads the other views.
        waitFor("non-paying view", () -> me.findViewById(R.id.classView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, me.findViewById(R.id.nopalyclassView).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.inoutview).getVisibility());
    }

    @Test
    public void callCustomerService() {
        openMe();
        String phone;
        synchronized (server.state()) {
            // The number is read from the state rather than written into the test, so the dialog
            // text and the dialled URI are checked against whatever the fixture holds.
            phone = server.state().get("kefu_mobile").getAsString();
        }
        click(me.findViewById(R.id.sevice));
        assertEquals("电话：" + phone, dialogText(R.id.infoa));
        click(inDialog(R.id.submita));
        // The call waits for the phone permission; a refusal places none.
        answerPermission(PackageManager.PERMISSION_DENIED);
        // answerPermission has already taken the permission screen off the queue, so after a
        // denial the next started activity would have to be a call, and there is none.
        assertNull(shadowOf(index).getNextStartedActivity());
        click(me.findViewById(R.id.sevice));
        click(inDialog(R.id.submita));
        // The grant is set on the shadow before the result is delivered, so any permission check
        // the app makes afterwards passes.
        shadowOf(index).grantPermissions(Manifest.permission.CALL_PHONE);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    /** Answers the system's permission screen, which the app must have opened for CALL_PHONE. */
    private void answerPermission(int result) {
        // The request shows up as a started activity; taking it off the queue gives the intent to
        // answer and leaves the queue clear for the call intent checked afterwards.
        Intent screen = shadowOf(index).getNextStartedActivity();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(index).getLastRequestedPermission().requestedPermissions);
        // Replies with the platform's permission-name and permission-result extras, each holding
        // one entry for CALL_PHONE, as the system screen would; result is PERMISSION_GRANTED or
        // PERMISSION_DENIED.
        shadowOf(index).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        // Lets the delivered result be handled before the caller looks for a started call.
        idle();
    }
}
