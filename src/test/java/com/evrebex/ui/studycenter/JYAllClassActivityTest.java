/*
 * Covers the all-classes screen opened from the index's classAll button. It shows a carousel of
 * class cards above a list of class c1's hours, and a time filter screen
 * (JYClassTimeSelectActivity) whose result sets the label and reloads the list. The filter round
 * trip is split in two. filter opens the picker and taps a tab, the test may then turn wheels, and
 * done taps achieve and hands the picker's result back by hand, because Robolectric does not pass
 * results between activities. Expected row counts come from hours, which counts the server's own
 * data for the same range, so the checks hold on any run date.
 */
package com.evrebex.ui.studycenter;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.ui.index.JYHomeFragmentTest;
import com.evrebex.ui.studycenter.activity.JYAllClassActivity;
import com.evrebex.ui.studycenter.activity.JYClassTimeSelectActivity;
import com.evrebex.ui.studycenter.activity.JYReportActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.evrebex.ui.index.JYHomeFragmentTest.count;
import static com.evrebex.ui.index.JYHomeFragmentTest.day;
import static com.evrebex.ui.index.JYHomeFragmentTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All classes with their hours and the time filter; the class report. */
public class JYAllClassActivityTest extends AppTestBase {

    private Activity allClasses() {
        Activity index = loginAs("13900000001");
        click(index.findViewById(R.id.classAll));
        Activity all = next(index);
        assertTrue(all instanceof JYAllClassActivity);
        return all;
    }

    /** The c1 hours the server holds between the two dates (yyyy-MM-dd, inclusive). */
    private int hours(String from, String to) {
        // Dates are compared as strings, which orders yyyy-MM-dd correctly, so the bounds need not
        // be real days. For a month M, the bound M-31 lies above every day of M. The pair of the
        // empty string and 9 matches every date that starts with a digit below 9.
        int n = 0;
        synchronized (server.state()) {
            for (JsonElement e : server.state().getAsJsonArray("hours")) {
                JsonObject h = e.getAsJsonObject();
                String date = h.get("date").getAsString();
                if (h.get("class").getAsString().equals("c1") && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) n++;
            }
        }
        return n;
    }

    private static int rows(Activity all) {
        // count comes from JYHomeFragmentTest and is applied to the hour list, not the card
        // carousel.
        return count(all.findViewById(R.id.allclasslist));
    }

    /** Opens the time filter, lets the test pick, taps 完成 and hands the result back. */
    private Activity filter(Activity all, int tab) {
        // The changelist tabs are chosen by index: 0 gives all time, 1 gives a month and 2 gives a
        // from~to range, as the label checks below show.
        click(all.findViewById(R.id.changeDateView));
        Activity select = next(all);
        assertTrue(select instanceof JYClassTimeSelectActivity);
        click(((ViewGroup) select.findViewById(R.id.changelist)).getChildAt(tab));
        return select;
    }

    private void done(Activity all, Activity select) {
        click(select.findViewById(R.id.achieve));
        // achieve must finish the picker; the filterKeeps test relies on the opposite case.
        assertTrue(select.isFinishing());
        // The original request intent is used so the result reaches the all-classes screen's
        // onActivityResult. idle then lets the label change and the reload run.
        shadowOf(all).receiveResult(shadowOf(all).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
    }

    /** Turns a wheel of the newest picker by the given number of items. */
    private static void turn(Activity select, int wheelId, int items) {
        ViewGroup dates = select.findViewById(R.id.dateView);
        // Only the last child of dateView is turned, so after a second picker is added, turns
        // reach that one.
        View wheel = dates.getChildAt(dates.getChildCount() - 1).findViewById(wheelId);
        // step is taken as one item's height in pixels. Moving the pointer up by step times items
        // scrolls the wheel forward that many items, and a negative count scrolls it backward.
        float step = 20 * 1.8f * select.getResources().getDisplayMetrics().scaledDensity;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, and their event times rise by 10 ms, so the
        // wheel reads them as one drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100 - step * items, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100 - step * items, 0));
        idle();
    }

    @Test
    public void allClassesAndTheirHoursByTime() {
        Activity all = allClasses();
        RecyclerView cards = all.findViewById(R.id.speedRecyclerView);
        waitFor("the cards", () -> count(cards) == 3);
        View card = item(cards, 0);
        assertEquals("素描基础班", JYHomeFragmentTest.text(card, R.id.classname));
        assertEquals("正课/小班课", JYHomeFragmentTest.text(card, R.id.classtype));
        // month is today's yyyy-MM, taken as the first seven characters of day(0).
        String month = day(0).substring(0, 7);
        waitFor("this month's hours", () -> rows(all) == hours(month + "-01", month + "-31"));
        assertEquals("本月", text(all, R.id.datename));

        done(all, filter(all, 0));
        assertEquals("所有时间", text(all, R.id.datename));
        // The bounds from the empty string to 9 count every hour of c1.
        waitFor("all hours", () -> rows(all) == hours("", "9"));

        Activity select = filter(all, 1);
        Calendar c = Calendar.getInstance();
        // In December the test turns the wheel back a month instead of forward. c is moved by the
        // same amount so that the expected yyyy-MM label matches.
        int by = c.get(Calendar.MONTH) == Calendar.DECEMBER ? -1 : 1;
        turn(select, R.id.month, by);
        done(all, select);
        c.add(Calendar.MONTH, by);
        String other = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        assertEquals(other, text(all, R.id.datename));
        // The empty view must be VISIBLE exactly when the month has no hours, and GONE otherwise.
        waitFor("that month's hours", () -> rows(all) == hours(other + "-01", other + "-31")
                && all.findViewById(R.id.nodataview).getVisibility() == (rows(all) == 0 ? View.VISIBLE : View.GONE));

        select = filter(all, 2);
        // The start year goes back one. rightviewClick switches to the end date, whose wheel is
        // turned up and back down, so the end stays today and the label reads a year ago~today.
        turn(select, R.id.year, -1);
        click(select.findViewById(R.id.rightviewClick));
        turn(select, R.id.year, 1);
        turn(select, R.id.year, -1);
        done(all, select);
        c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        String from = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        assertEquals(from + "~" + day(0), text(all, R.id.datename));
        waitFor("the range's hours", () -> rows(all) == hours(from, day(0)));
    }

    @Test
    public void filterKeepsItsScreenUntilItsDatesArePicked() {
        Activity all = allClasses();
        Activity select = filter(all, 1);
        click(select.findViewById(R.id.achieve));
        assertFalse(select.isFinishing());
        click(((ViewGroup) select.findViewById(R.id.changelist)).getChildAt(2));
        turn(select, R.id.year, -1);
        click(select.findViewById(R.id.achieve));
        assertFalse(select.isFinishing());
        click(select.findViewById(R.id.rightviewClick));
        turn(select, R.id.year, 1);
        click(select.findViewById(R.id.delect));
        click(select.findViewById(R.id.achieve));
        assertFalse(select.isFinishing());
    }

    @Test
    public void classReport() {
        Activity all = allClasses();
        RecyclerView cards = all.findViewById(R.id.speedRecyclerView);
        waitFor("the cards", () -> count(cards) == 3);
        // baogao is tapped on the first card, and the report screen is expected to show its nodate
        // view.
        click(item(cards, 0).findViewById(R.id.baogao));
        Activity report = next(all);
        assertTrue(report instanceof JYReportActivity);
        assertEquals(View.VISIBLE, report.findViewById(R.id.nodate).getVisibility());
    }
}
