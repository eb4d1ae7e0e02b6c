/*
 * Tests the study centre tab after logging in against the test server, checking the data that
 * server holds. Covered are the child's card, today's and yesterday's class rows, the month
 * calendar and its pull-up loading, switching children, and the leave and make-up windows. Static
 * helpers find pages by date, scroll RecyclerView items into view and reduce each row to its state
 * label, adding +作业 and +资料 for the buttons shown. Dates come from the device clock through day()
 * and month(), so expectations follow the current date.
 */
package com.evrebex.ui.index;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.db.DataBase;
import com.evrebex.db.bean.UserInfo;
import com.evrebex.ui.index.fragment.JYCalendarFragment;
import com.evrebex.ui.index.fragment.JYClassListFragment;
import com.evrebex.widget.StickyScrollView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study centre tab of the main screen. */
public class JYHomeFragmentTest extends AppTestBase {

    /**
     * Calendar.add rolls across month and year ends, so day(-1) on the first of a month gives the
     * last day of the previous month.
     */
    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The list page showing the given date. */
    static JYClassListFragment page(Activity index, String date) {
        // Searches every fragment the activity's manager holds, and fails the test when none
        // carries that date.
        for (Fragment f : ((FragmentActivity) index).getSupportFragmentManager().getFragments())
            if (f instanceof JYClassListFragment && ((JYClassListFragment) f).getDate().equals(date)) return (JYClassListFragment) f;
        throw new AssertionError("no page for " + date);
    }

    /** The item at a position, scrolled into view. */
    public static View item(RecyclerView list, int position) {
        // Scrolling first lets the RecyclerView bind a holder for the position.
        // findViewHolderForAdapterPosition gives null for rows not laid out, and the exception
        // that follows is caught by waitFor and retried.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waits can poll before any data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    /** Each row's state label, then its shown buttons (作业/资料). */
    static List<String> rows(Fragment page) {
        RecyclerView list = list(page);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            View row = item(list, i);
            TextView state = row.findViewById(R.id.statusname);
            // Rows without a status label add nothing to the result.
            if (state == null) continue;
            String s = state.getText().toString();
            View work = row.findViewById(R.id.homework), data = row.findViewById(R.id.classDatum);
            // An ended class with both buttons shown becomes 已结束+作业+资料.
            if (work != null && work.getVisibility() == View.VISIBLE) s += "+作业";
            if (data != null && data.getVisibility() == View.VISIBLE) s += "+资料";
            out.add(s);
        }
        return out;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void cardAndTodaysClasses() {
        Activity index = loginAs("13900000001");
        waitFor("the card", () -> text(index, R.id.name).length() > 0);
        assertEquals("王小明", text(index, R.id.name));
        assertEquals("学龄420天", text(index, R.id.shcool_age));
        assertEquals("剩余70课时", text(index, R.id.surplusClass));
        assertEquals(View.VISIBLE, index.findViewById(R.id.sex).getVisibility());
        JYClassListFragment today = page(index, day(0));
        waitFor("today's classes", () -> rows(today).equals(Arrays.asList("已结束+作业+资料", "上课中", "即将开始", "未开始+作业+资料", "已停课")));
        JYClassListFragment empty = page(index, day(2));
        // Two days ahead has no classes, so its page must show the empty view.
        waitFor("the empty view", () -> empty.getView().findViewById(R.id.nodataview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dateStripShowsAnotherDay() {
        Activity index = loginAs("13900000001");
        ViewGroup strip = index.findViewById(R.id.getDateList);
        // The strip's first cell is yesterday, and tapping it turns the pager to page 0, so strip
        // index and page index match.
        assertEquals("昨天", ((TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getText().toString());
        click(strip.getChildAt(0));
        JYClassListFragment yesterday = page(index, day(-1));
        waitFor("yesterday's classes", () -> rows(yesterday).equals(Arrays.asList("已结束+作业+资料", "旷课", "已请假")));
        assertEquals(0, ((ViewPager) index.findViewById(R.id.viewpager)).getCurrentItem());
        click(strip.getChildAt(strip.getChildCount() - 1));
        // The strip starts at yesterday, so cell n is day(n - 1), and the last of count cells is
        // day(count - 2).
        JYClassListFragment last = page(index, day(strip.getChildCount() - 2));
        waitFor("the last day's empty page", () -> last.getView().findViewById(R.id.nodataview).getVisibility() == View.VISIBLE);
        assertEquals(strip.getChildCount() - 1, ((ViewPager) index.findViewById(R.id.viewpager)).getCurrentItem());
        // The list's and the calendar's scroll events reach the home screen on the last day's page too.
        waitForAnswers("the calendar beside it");
        // No lines under the EventBus tag means the scroll events were delivered without any
        // warning or error being logged.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("EventBus"));
    }

    /** Opens the calendar page and waits until the loads the tap started have been answered. */
    static RecyclerView calendar(Activity index) {
        click(index.findViewById(R.id.rili));
        Fragment calendar = ((FragmentActivity) index).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof JYCalendarFragment).findFirst().get();
        RecyclerView list = list(calendar);
        // The loading view going GONE marks the load as finished, and the item count guards
        // against reading the list before it fills.
        waitFor("the month", () -> count(list) > 28 && calendar.getView().findViewById(R.id.loadingview).getVisibility() == View.GONE);
        return list;
    }

    /** Waits for the last item of the calendar to be the given month's header. */
    static void waitForLastMonth(RecyclerView list, Calendar c) {
        // The newest month's header is the last item, and item() scrolls to it; reading it can
        // fail until it is bound, and waitFor retries.
        waitFor(month(c) + " last", () -> month(c).equals(text(item(list, count(list) - 1), R.id.yearmonth)));
    }

    /** Pulls up at the bottom of the calendar; waits for one more month. */
    static void loadMore(RecyclerView list) {
        // Pull-up gesture: after scrolling to the last item, the test sends a down at the centre
        // of the list's parent, then ten moves 10 ms apart, each y/5 higher. The last move reaches
        // y - 2y = -y, and the up is sent there at 120 ms.
        int last = count(list) - 1;
        item(list, last);
        View view = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - y * i / 5f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, -y, 0));
        // Passes once the item count grows past the count taken before the pull.
        waitFor("one more month", () -> count(list) > last + 1);
    }

    static String month(Calendar c) {
        return new SimpleDateFormat("yyyy年MM月").format(c.getTime());
    }

    @Test
    public void monthCalendarLoadsNextMonthAndOpensADay() {
        Activity index = loginAs("13900000001");
        RecyclerView list = calendar(index);
        Calendar c = Calendar.getInstance();
        assertEquals(month(c), text(item(list, 0), R.id.yearmonth));
        // Picks a day a week away that stays inside the current month: after the 7th it goes back
        // 7 days, otherwise forward 7. The 10th uses the 3rd, and the 5th uses the 12th.
        int offset = c.get(Calendar.DAY_OF_MONTH) > 7 ? -7 : 7;
        String date = day(offset);
        // The day of month doubles as the list position, with the month header at position 0.
        int cell = Integer.parseInt(date.substring(8));
        assertEquals("素描基础班", text(item(list, cell), R.id.frist));
        loadMore(list);
        c.add(Calendar.MONTH, 1);
        waitForLastMonth(list, c);
        click(item(list, cell));
        ViewGroup strip = index.findViewById(R.id.getDateList);
        // The tapped day appears as MM月dd日 in the strip's second cell, and the pager turns to page
        // 1.
        assertEquals(date.substring(5, 7) + "月" + date.substring(8) + "日", ((TextView) ((ViewGroup) strip.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals(1, ((ViewPager) index.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor("that day's class", () -> rows(page(index, date)).equals(Arrays.asList(offset < 0 ? "已结束" : "未开始")));
    }

    @Test
    public void calendarOfALaterMainScreenShowsItsMonths() {
        Activity first = loginAs("13900000001");
        calendar(first);
        // The first main screen is taken to destroyed before a second log-in builds another one,
        // whose calendar must still load its month.
        controller(first).pause().stop().destroy();
        calendar(loginAs("13900000001"));
    }

    @Test
    public void calendarWithoutNetworkDropsItsLoadingView() {
        Activity index = loginAs("13900000001");
        // With the server stopped and the proxies on its port, the calendar's month request fails,
        // and the loading view must still be hidden.
        offline();
        click(index.findViewById(R.id.rili));
        View calendar = ((FragmentActivity) index).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof JYCalendarFragment).findFirst().get().getView();
        waitFor("the failed load", () -> calendar.findViewById(R.id.loadingview).getVisibility() == View.GONE);
    }

    @Test
    public void backFromTheCalendarScrollsToTheTop() {
        Activity index = loginAs("13900000001");
        calendar(index);
        StickyScrollView scroll = index.findViewById(R.id.p_scrollview);
        scroll.scrollTo(0, 300);
        click(index.findViewById(R.id.p_back));
        // idleFor moves the looper clock 500 ms ahead, running posted work that falls due in that
        // time. computeScroll then lets a running scroller write its current position before
        // scrollY is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        scroll.computeScroll();
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void calendarLoadsMonthsOnIntoTheNextYear() {
        Activity index = loginAs("13900000001");
        RecyclerView list = calendar(index);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Loads one month at a time until the month rolls over into the next year, so the last
        // header passes from December to January.
        while (c.get(Calendar.YEAR) == year) {
            loadMore(list);
            c.add(Calendar.MONTH, 1);
            waitForLastMonth(list, c);
        }
    }

    @Test
    public void switchChild() throws Exception {
        Activity index = loginAs("13900000001");
        ViewGroup children = index.findViewById(R.id.secondRecyclerView);
        waitFor("the children", () -> children.getChildCount() == 2);
        // The order of the two children is not assumed, so the one named 王小红 is picked by her
        // text.
        View second = text(children.getChildAt(0), R.id.studentname).equals("王小红") ? children.getChildAt(0) : children.getChildAt(1);
        click(second);
        waitFor("the other child's card", () -> text(index, R.id.name).equals("王小红"));
        // Switching child stores the new default sid on the logged-in user's stored row.
        assertEquals("s2", new DataBase<UserInfo, Integer>(index, UserInfo.class).queryAll().get(0).getDefault_sid());
        waitFor("her classes", () -> rows(page(index, day(0))).equals(Arrays.asList("未开始+作业+资料")));
        RecyclerView calendar = calendar(index);
        waitFor("her calendar", () -> "硬笔书法".equals(text(item(calendar, Integer.parseInt(day(0).substring(8))), R.id.frist)));
    }

    @Test
    public void askLeaveForAClassNotStarted() {
        Activity index = loginAs("13900000001");
        JYClassListFragment today = page(index, day(0));
        View leave = leaveWindow(today);
        View submit = leave.findViewById(R.id.submit);
        assertFalse(submit.isEnabled());
        ((EditText) leave.findViewById(R.id.reson)).setText("家里有事");
        assertTrue(submit.isEnabled());
        click(submit);
        // Row 3 is h104, the fourth class, and its label turns to 已请假 once the leave is accepted.
        waitFor("the leave row", () -> rows(today).get(3).startsWith("已请假"));
        synchronized (server.state()) {
            assertEquals("家里有事", hour("h104").get("leave_reason").getAsString());
        }
    }

    /** Waits for today's five classes and opens the leave window of the fourth (h104, not started). */
    private static View leaveWindow(JYClassListFragment today) {
        waitFor("today's classes", () -> rows(today).size() == 5);
        // Opens the row's choice popup, then its leave entry, after which the leave window is the
        // latest popup.
        click(item(list(today), 3).findViewById(R.id.choose));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.class_leave));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private JsonObject hour(String id) {
        // Looks up a class hour in the server state by id; both callers hold the state's lock.
        for (JsonElement h : server.state().getAsJsonArray("hours"))
            if (h.getAsJsonObject().get("id").getAsString().equals(id)) return h.getAsJsonObject();
        throw new AssertionError(id);
    }

    @Test
    public void leaveRefusedOnceTheClassHasStarted() {
        Activity index = loginAs("13900000001");
        JYClassListFragment today = page(index, day(0));
        View leave = leaveWindow(today);
        synchronized (server.state()) {
            // h104's status changes on the server only after the window is open, so the app still
            // offers leave and the refusal has to come from the server.
            hour("h104").addProperty("status", "1");
        }
        ((EditText) leave.findViewById(R.id.reson)).setText("家里有事");
        click(leave.findViewById(R.id.submit));
        waitFor("the refusal", () -> "该课时当前不可请假".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the row still not started", () -> rows(today).get(3).equals("未开始+作业+资料"));
    }

    @Test
    public void makeUpDetailsOfAMissedClass() {
        Activity index = loginAs("13900000001");
        click(((ViewGroup) index.findViewById(R.id.getDateList)).getChildAt(0));
        JYClassListFragment yesterday = page(index, day(-1));
        waitFor("yesterday's classes", () -> rows(yesterday).size() == 3);
        // Index 2 is yesterday's third row, 已请假, whose pingjia button opens the leave and make-up
        // details.
        View makeUp = item(list(yesterday), 2).findViewById(R.id.pingjia);
        assertEquals(View.VISIBLE, makeUp.getVisibility());
        click(makeUp);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("感冒发烧", text(dialog, R.id.leavereson));
        // The leave was asked two days back at 20:10, and the make-up falls two days ahead at
        // 10:00, both counted from today.
        assertEquals(day(-2) + " 20:10", text(dialog, R.id.leavetime));
        assertEquals("陈老师", text(dialog, R.id.make_class_name));
        assertEquals(day(2) + " 10:00", text(dialog, R.id.jy_make_class_at));
        assertEquals("A-203", text(dialog, R.id.jy_make_class_key));
    }
}
