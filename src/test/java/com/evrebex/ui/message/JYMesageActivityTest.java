/*
 * Drives the message screen under Robolectric against the test server's shared JSON state. A
 * category is reached either by tapping its row on the index's third tab page or by starting
 * JYMesageActivity directly with id and title extras. The helpers read the server state only while
 * holding its lock, because the app's requests change the same object. row scrolls a position into
 * view before looking it up, since RecyclerView only has views for laid-out rows. The tests check
 * that opening a category marks its messages read, that a pull-down prepends the older page, and
 * what each message's button does.
 */
package com.evrebex.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.ui.message.activity.JYMesageActivity;
import com.evrebex.ui.studycenter.activity.JYAllClassActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messages of a category, marked read on open, and the actions of their buttons. */
public class JYMesageActivityTest extends AppTestBase {

    /**
     * Scrolls and idles the main looper so the layout pass runs first. findViewByPosition returns
     * null for a position with no laid-out view, so without the scroll callers would get null for
     * off-screen rows.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Skips the index and starts the screen directly. The id extra is matched against the
     * messages' classify_id on the server (mc1, mc2, mc3 below), and the title extra is what the
     * heading shows.
     */
    private Activity open(String id, String title) {
        return start(new Intent(RuntimeEnvironment.getApplication(), JYMesageActivity.class).putExtra("id", id).putExtra("title", title));
    }

    /**
     * Iterates under the state's monitor because the server thread marks messages read on the same
     * object. Returns false at the first message of the category whose read field is not the
     * string 1, so a category with no messages counts as all read.
     */
    private boolean allRead(String classify) {
        synchronized (server.state()) {
            for (JsonElement m : server.state().getAsJsonArray("messages")) {
                JsonObject o = m.getAsJsonObject();
                if (o.get("classify_id").getAsString().equals(classify) && !"1".equals(o.get("read").getAsString())) return false;
            }
            return true;
        }
    }

    @Test
    public void categoryMessagesMarkedReadOnOpen() {
        // loginAs returns the index activity, and the test keeps it to drive its lifecycle by hand
        // later.
        Activity index = loginAs("13900000001");
        RecyclerView types = tabPage(index, 2).findViewById(R.id.messagetypelist);
        // The category list loads asynchronously, so the test polls until it holds four rows
        // before touching row 1.
        waitFor("the categories", () -> types.getAdapter().getItemCount() == 4);
        View course = row(types, 1);
        click(course.findViewById(R.id.shownotify));
        // The test pauses and stops the index by hand because Robolectric does not do this when
        // another activity is started. The final wait relies on the later restart, start and
        // resume bringing the unread count up to date.
        controller(index).pause().stop();
        Activity messages = next(index);
        assertEquals("课程通知", text(messages, R.id.titlename));
        RecyclerView list = messages.findViewById(R.id.messagelist);
        // Five messages and the footer, oldest first.
        waitFor("the messages", () -> list.getAdapter().getItemCount() == 6);
        // Expects the row's texts in the order texts returns them: the date ten days back at
        // 10:00, the message title, the content lines, then the button label.
        assertEquals(Arrays.asList(LocalDate.now().minusDays(10) + " 10:00", "开课通知", "素描基础班开课啦", "您的孩子已成功分班。",
                "课程:素描基础班", "教室:A101", "老师:张老师", "请准时到校。", "查看课程"), texts(row(list, 0)));
        // The read flag is set on the server some time after the list loads, so this polls instead
        // of asserting once.
        waitFor("the messages marked read", () -> allRead("mc2"));

        messages.finish();
        controller(index).restart().start().resume();
        // Row 1 is re-fetched on each poll because the reload may rebind the list. The badge goes
        // GONE once no unread message is left in the category.
        waitFor("the count to drop", () -> row(types, 1).findViewById(R.id.messagecount).getVisibility() == View.GONE);
    }

    /**
     * Pages hold 20 messages plus a footer. With the 21 added messages, mc1 has 24, so page 1
     * shows 21 items and one pull-down adds the remaining 4, giving 25.
     */
    @Test
    public void olderPagesComeOnPullDown() {
        synchronized (server.state()) {
            JsonArray all = server.state().getAsJsonArray("messages");
            for (int i = 0; i < 21; i++) {
                JsonObject content = new JsonObject();
                content.addProperty("title", "旧通知" + i);
                JsonObject m = new JsonObject();
                m.addProperty("id", "old" + i);
                m.addProperty("family", "f1");
                m.addProperty("classify_id", "mc1");
                m.addProperty("type", "1001");
                // The date goes back 20 + i days, so a higher i is older: old20 is 40 days back
                // and is the oldest of all.
                m.addProperty("date", LocalDate.now().minusDays(20 + i).toString());
                m.addProperty("at", "09:00");
                m.addProperty("read", "1");
                m.addProperty("title", "系统通知");
                m.add("content", content);
                all.add(m);
            }
        }
        loginAs("13900000001");
        Activity messages = open("mc1", "系统消息");
        RecyclerView list = messages.findViewById(R.id.messagelist);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 21);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) messages.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 25);
        // The list runs oldest first, so the four prepended rows are old20 down to old17, and row
        // 4 is old16, the oldest of page 1. Index 2 of a row's texts is the content title, as in
        // the first test.
        assertEquals("旧通知20", texts(row(list, 0)).get(2));
        assertEquals("旧通知16", texts(row(list, 4)).get(2));
    }

    @Test
    public void messageButtons() {
        synchronized (server.state()) { // n4 names the second class, so the choice shows
            // Element 3 of the messages array gets message_id c2. That value comes back later as
            // the classid extra of the course intent.
            server.state().getAsJsonArray("messages").get(3).getAsJsonObject().addProperty("message_id", "c2");
        }
        Activity index = loginAs("13900000001");
        Activity courses = open("mc2", "课程通知");
        RecyclerView list = courses.findViewById(R.id.messagelist);
        waitFor("the messages", () -> list.getAdapter().getItemCount() == 6);

        // A course of the other child: switch first.
        click(row(list, 1).findViewById(R.id.menubtn));
        // The refusal must show a toast and start nothing. The null check confirms that no intent
        // was queued.
        assertEquals("请先在主页切换到此学生", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(courses).getNextStartedActivity());

        click(row(list, 0).findViewById(R.id.menubtn));
        // getNextStartedActivity only returns the intent. start has to launch it, because
        // Robolectric does not create started activities on its own.
        Intent course = shadowOf(courses).getNextStartedActivity();
        assertEquals(JYAllClassActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c2", course.getStringExtra("classid"));
        Activity allClasses = start(course);
        RecyclerView cards = allClasses.findViewById(R.id.speedRecyclerView);
        // The carousel scales its children so that the centred card is the largest. Each poll
        // picks the laid-out child with the greatest scaleX and passes once that card is adapter
        // position 1, the card the classid c2 selects.
        waitFor("the course's card in the middle", () -> {
            View middle = null;
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                if (card.getWidth() > 0 && (middle == null || card.getScaleX() > middle.getScaleX())) middle = card;
            }
            return middle != null && cards.getChildAdapterPosition(middle) == 1;
        });

        click(row(list, 2).findViewById(R.id.menubtn));
        Activity signUp = next(courses);
        WebView web = signUp.findViewById(R.id.by_web_view);
        // Checks the address the web view last loaded, including its query.
        assertEquals("http://web.test-campus.example/orderCourse?from=message", shadowOf(web).getLastLoadedUrl());

        Activity reports = open("mc3", "成长报告");
        RecyclerView reportList = reports.findViewById(R.id.messagelist);
        // The report category holds one message plus the footer, hence two items.
        waitFor("the report", () -> reportList.getAdapter().getItemCount() == 2);
        click(row(reportList, 0).findViewById(R.id.menubtn));
        // The report button finishes the message screen and moves the index's pager to item 1, its
        // second tab.
        assertTrue(reports.isFinishing());
        assertEquals(1, ((ViewPager) index.findViewById(R.id.tab_content)).getCurrentItem());
    }
}
