package com.evrebex.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrebex.R;
import com.evrebex.widget.lables.LabelsView;
import com.google.gson.JsonArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J34: the parent's profile and the default child's summary; J45: call customer service. */
public class JYMeFragmentTest extends MeTestBase {

    @Test
    public void profileAndChildSummaryForPayingThenNonPayingParent() {
        openMe();
        assertEquals("王丽", text(me, R.id.pname));
        assertEquals("王小明的家长", text(me, R.id.defaultstudent));
        assertEquals("王小明", text(me, R.id.studentName));
        assertEquals(View.VISIBLE, me.findViewById(R.id.sex).getVisibility());
        LabelsView labels = me.findViewById(R.id.labels);
        assertEquals(2, labels.getChildCount());
        assertEquals("活泼好动", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.classView).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.nopalyclassView).getVisibility());

        // The family's classes end: the next pull shows the page of a parent with no paid class.
        synchronized (server.state()) {
            server.state().add("classes", new JsonArray());
        }
        ((SmartRefreshLayout) me.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        waitFor("non-paying view", () -> me.findViewById(R.id.classView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, me.findViewById(R.id.nopalyclassView).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.inoutview).getVisibility());
    }

    @Test
    public void callCustomerService() {
        openMe();
        String phone;
        synchronized (server.state()) {
            phone = server.state().get("kefu_mobile").getAsString();
        }
        click(me.findViewById(R.id.sevice));
        assertEquals("电话：" + phone, dialogText(R.id.infoa));
        click(inDialog(R.id.submita));
        Intent call = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }
}
