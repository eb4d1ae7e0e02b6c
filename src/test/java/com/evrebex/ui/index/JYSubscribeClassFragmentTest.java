/*
 * Tests the growth-record tab, tab 1. It covers the record list, its two popup filters by
 * institution and by subject, the empty view, and opening an attached file. Both helpers read the
 * page and list fields, so each test sets those fields right after opening the tab. The second
 * test changes a file path in the server state before logging in, so that the record's file list
 * must fall back to the document icon.
 */
package com.evrebex.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.ui.studycenter.activity.JYOpenFileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Growth records (tab 1), filtered by institution and subject; a file opens its viewer. */
public class JYSubscribeClassFragmentTest extends AppTestBase {
    /**
     * Set by each test before choose or waitForRecords is used; both helpers would fail on null
     * otherwise.
     */
    private View page;
    private RecyclerView list;

    /** Opens the filter behind the given view and taps the row with the given name. */
    private void choose(int filter, String name) {
        click(page.findViewById(filter));
        // The filter opens as a PopupWindow, found as the application's latest one. The click then
        // goes to the matched label's parent, the row view.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(name + " in the filter", () -> withText(window.getContentView(), name) != null);
        click((View) withText(window.getContentView(), name).getParent());
        // Picking a row must also close the popup.
        assertTrue(!window.isShowing());
    }

    private void waitForRecords(int count) {
        waitFor(count + " records", () -> list.getAdapter().getItemCount() == count);
        // Once the count matches, idle lets the rows lay out so findViewByPosition can find them.
        idle();
    }

    @Test
    public void recordsFilteredByInstitutionAndSubject() {
        Activity index = loginAs("13900000001");
        page = tabPage(index, 1);
        list = page.findViewById(R.id.growrecord);
        // With no filter there are three seeded records; the first holds three files.
        waitForRecords(3);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals(Arrays.asList("张老师", "于" + LocalDate.now().minusDays(1) + " 17:20  上传", "课堂表现",
                "今天的光影练习非常专注，排线整齐，明暗关系表现得很好。", "#专注#", "#进步之星#"), texts(first));
        assertEquals(3, ((RecyclerView) first.findViewById(R.id.fileList)).getAdapter().getItemCount());

        // The institution 晨星美术 narrows the list to two records. The subject 书法 under it then
        // leaves none, which must show nodataview.
        choose(R.id.jigouView, "晨星美术");
        waitForRecords(2);
        choose(R.id.kemuView, "书法");
        waitForRecords(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.nodataview).getVisibility());

        // A new institution resets the subject to all.
        choose(R.id.jigouView, "晨星编程");
        // The subject is back to all, so 晨星编程 gives its single record and the empty view is hidden
        // again.
        waitForRecords(1);
        assertEquals("全部科目", ((TextView) page.findViewById(R.id.kemu)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.nodataview).getVisibility());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("独立完成了第一个小游戏：小猫走迷宫。", ((TextView) row.findViewById(R.id.info)).getText().toString());

        // Tapping the row's image list must start JYOpenFileActivity with the file's url and
        // display name as extras.
        click(row.findViewById(R.id.imglist));
        Intent viewer = shadowOf(index).getNextStartedActivity();
        assertEquals(JYOpenFileActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("url").endsWith("/files/g1-photo.png"));
        assertEquals("课堂照片1.png", viewer.getStringExtra("titlename"));
    }

    @Test
    public void fileStoredWithoutExtensionShowsTheDocumentIcon() {
        synchronized (server.state()) { // F9, the second file of the newest record
            // The path loses its extension; the row at position 1 of that record's file list must
            // then show noimg.
            server.state().getAsJsonArray("files").get(8).getAsJsonObject().addProperty("path", "/files/g2-photo");
        }
        page = tabPage(loginAs("13900000001"), 1);
        list = page.findViewById(R.id.growrecord);
        waitForRecords(3);
        RecyclerView files = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.fileList);
        assertEquals(View.VISIBLE, files.getLayoutManager().findViewByPosition(1).findViewById(R.id.noimg).getVisibility());
    }
}
