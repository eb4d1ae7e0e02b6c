/*
 * Checks the home screen's message tab after logging in as a seeded account. The tab lists four
 * categories, each with its unread count, time, name and latest title, and the tab shows a dot
 * while anything is unread. Marking every message read in the shared server state, then leaving
 * the tab and coming back, must hide both the dot and the per-row count. With system notifications
 * turned off, an extra first row appears; it opens the app's notification settings and can be
 * closed.
 */
package com.evrebex.ui.index;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message categories (tab 2) with unread counts, the tab's dot, the notification-settings row. */
public class JYMessageFragmentTest extends AppTestBase {

    /**
     * Scrolls first because findViewByPosition gives null for a position that has not been laid
     * out; idle lets that layout happen before the lookup.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void categoriesWithUnreadCountsAndTabDot() {
        Activity index = loginAs("13900000001");
        waitFor("the tab's dot", () -> index.findViewById(R.id.msg).getVisibility() == View.VISIBLE);
        RecyclerView list = tabPage(index, 2).findViewById(R.id.messagetypelist);
        waitFor("the categories", () -> list.getAdapter().getItemCount() == 4);
        // Each row's texts come in the order count, time, category, latest title. Times are built
        // from today's date, so the seeded data matches on any day the test runs.
        assertEquals(Arrays.asList("2", LocalDate.now().minusDays(1) + " 17:30", "系统消息", "积分到账"), texts(row(list, 0)));
        assertEquals(Arrays.asList("3", LocalDate.now() + " 07:30", "课程通知", "今天有课"), texts(row(list, 1)));
        assertEquals(Arrays.asList("1", LocalDate.now().minusDays(1) + " 18:00", "成长报告", "本周成长报告"), texts(row(list, 2)));
        assertEquals(Arrays.asList("1", LocalDate.now().minusDays(1) + " 10:30", "评价通知", "几何体结构"), texts(row(list, 3)));

        // The server's state is edited under its own lock so the running server never reads a
        // half-changed message list.
        synchronized (server.state()) {
            for (JsonElement m : server.state().getAsJsonArray("messages")) m.getAsJsonObject().addProperty("read", "1");
        }
        // Switching to tab 1 and back to tab 2 is the step that must reload the categories;
        // without it the old counts would stay on screen.
        tabPage(index, 1);
        tabPage(index, 2);
        waitFor("the dot to go", () -> index.findViewById(R.id.msg).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.messagecount).getVisibility());
    }

    @Test
    public void notificationsOffRowOpensSystemSettings() {
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationsEnabled(false);
        Activity index = loginAs("13900000001");
        RecyclerView list = tabPage(index, 2).findViewById(R.id.messagetypelist);
        // With notifications off there are five rows: the settings prompt at position 0, then the
        // four categories.
        waitFor("the categories", () -> list.getAdapter().getItemCount() == 5);
        click(row(list, 0).findViewById(R.id.openmessage));
        Intent settings = shadowOf(index).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals("com.evrebex", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // Closing the prompt removes it at once, so the count is checked without waiting, and
        // position 0 again holds the system category.
        click(row(list, 0).findViewById(R.id.iv_close));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("系统消息", texts(row(list, 0)).get(2));
    }
}
