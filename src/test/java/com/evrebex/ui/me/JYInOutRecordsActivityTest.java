/*
 * Seeds 24 gate records on the 10th of a month three months back, a month with no other records.
 * It then opens entries and exits from the Me tab and chooses that month in the picker. The first
 * page must hold 20 records with the newest first. Loading more must bring the total to 24.
 */
package com.evrebex.ui.me;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.R;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;

/** Entry and exit records of a month chosen in the month picker, with load more. */
public class JYInOutRecordsActivityTest extends MeTestBase {

    @Test
    public void recordsOfChosenMonthWithLoadMore() {
        // 24 gate records in a month with no other records: one page of 20, then 4 more.
        LocalDate now = LocalDate.now(), month = now.minusMonths(3).withDayOfMonth(10);
        synchronized (server.state()) {
            for (int i = 0; i < 24; i++) {
                JsonObject e = new JsonObject();
                e.addProperty("id", "t" + i);
                e.addProperty("sid", "s1");
                e.addProperty("date", month.toString());
                // Hours run 00 to 23, so the newest record is 23:00. classify is 1 for even i and
                // 2 for odd i.
                e.addProperty("at", String.format("%02d:00", i));
                e.addProperty("classify", i % 2 == 0 ? "1" : "2");
                e.addProperty("parent_name", "王丽");
                e.addProperty("appellation", "妈妈");
                server.state().getAsJsonArray("entries").add(e);
            }
        }
        openMe();
        click(me.findViewById(R.id.inoutview));
        Activity records = next(index);
        RecyclerView rows = records.findViewById(R.id.orderRecyclerView);
        // The screen first shows the current month; the wait makes sure it has loaded before the
        // picker is used.
        waitFor("this month's records", () -> rows.getAdapter().getItemCount() > 0);

        click(records.findViewById(R.id.topview));
        // The wheels are moved by offsets from today. For example, if today is in February, the
        // target month is November of the year before: the year moves by -1 and the month by 11 -
        // 2 = +9.
        spin(records.findViewById(R.id.year), month.getYear() - now.getYear());
        spin(records.findViewById(R.id.month), month.getMonthValue() - now.getMonthValue());
        click(records.findViewById(R.id.tv_finish));
        assertEquals(month.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(records, R.id.timetext));
        waitFor("the first page", () -> rows.getAdapter().getItemCount() == 20);
        // Row 0 is i = 23, which is odd, so its classify is 2 and the status reads 离开晨星.
        assertEquals(month + " 23:00", rowText(rows, 0, R.id.time));
        assertEquals("学生：王小明", rowText(rows, 0, R.id.student));
        assertEquals("离开晨星", rowText(rows, 0, R.id.status));
        ((SmartRefreshLayout) records.findViewById(R.id.smart_refresh_layout)).autoLoadMore();
        waitFor("the second page", () -> rows.getAdapter().getItemCount() == 24);
    }
}
