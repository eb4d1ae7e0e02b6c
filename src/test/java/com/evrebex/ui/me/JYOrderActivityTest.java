/*
 * Opens the order list from the Me tab's class view, checks its three rows for the default child,
 * then opens the second order's detail and its course timetable popup. openOrders sets the shared
 * orders and rows fields, and the detail screen is taken from orders as the activity that started
 * it. The timetable check walks every row forward and then backward, and each row's teacher label
 * must match whether that class hour has teachers. One hour's teachers are cleared in the server
 * state first, so both cases occur. A third test starts the list with no stored user and expects
 * the empty view.
 */
package com.evrebex.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.R;
import com.evrebex.ui.index.JYHomeFragmentTest;
import com.evrebex.ui.index.bean.CenterClassInfo;
import com.evrebex.ui.me.activity.JYOrderActivity;
import com.evrebex.ui.me.activity.JYOrderInfoActivity;
import com.evrebex.ui.me.adapter.JYClasstimeAdapter;
import com.evrebex.ui.me.window.ClassTimeWindow;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The default child's orders (order-list); an order's detail (order-info) and a course's timetable. */
public class JYOrderActivityTest extends MeTestBase {
    /**
     * These hold the order-list activity and its RecyclerView; they are set by openOrders and stay
     * null until it runs.
     */
    private Activity orders;
    private RecyclerView rows;

    private void openOrders() {
        openMe();
        click(me.findViewById(R.id.classView));
        orders = next(index);
        rows = orders.findViewById(R.id.orderRecyclerView);
        // The fixture gives three orders; waiting on the adapter's count means the server's reply
        // has been bound.
        waitFor("order-list", () -> rows.getAdapter().getItemCount() == 3);
    }

    @Test
    public void ordersOfTheDefaultChild() {
        openOrders();
        assertEquals("订单编号：CX202403020007", rowText(rows, 0, R.id.ordernumber));
        // Rows 0 and 1 differ in the retreat button and in the wording of their course count (共1
        // for one course, 等2 for several), so each row is checked against its own order.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.retreatclass).getVisibility());
        assertEquals("共1种课程", rowText(rows, 0, R.id.classtype));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.retreatclass).getVisibility());
        assertEquals("等2种课程", rowText(rows, 1, R.id.classtype));
        assertEquals("素描基础班", rowText(rows, 1, R.id.classname));
    }

    @Test
    public void noStoredUserShowsTheEmptyView() {
        // The list is started directly instead of through openMe, so there is no logged-in stored
        // user and the screen shows nodataview.
        Activity empty = start(new Intent(RuntimeEnvironment.getApplication(), JYOrderActivity.class));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nodataview).getVisibility());
    }

    @Test
    public void orderDetailAndTimetable() {
        synchronized (server.state()) { // h112, a class hour of c1, without a teacher
            // Index 11 is the twelfth hour, the h112 named above; its empty teachers array makes
            // at least one timetable row take the GONE branch below.
            server.state().getAsJsonArray("hours").get(11).getAsJsonObject().add("teachers", new JsonArray());
        }
        openOrders();
        click(rows.getChildAt(1));
        // The detail screen is started by the order list, so next is asked of orders, not index.
        JYOrderInfoActivity info = (JYOrderInfoActivity) next(orders);
        RecyclerView items = info.findViewById(R.id.orderRecyclerView);
        waitFor("order-info", () -> items.getAdapter().getItemCount() == 3);
        assertEquals("素描基础班", rowText(items, 0, R.id.classname));
        assertEquals("共48课时", rowText(items, 0, R.id.classcount));
        assertEquals("单价：¥150.00", rowText(items, 0, R.id.classprice));
        // The payment is the unit price times the hours: 150.00 × 48 = 7200.00.
        assertEquals("支付：¥7200.00", rowText(items, 0, R.id.allclassprice));
        assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.tuiprice).getVisibility());
        // The refund price shows on the second item of this order but not on the first.
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.tuiprice).getVisibility());

        click(items.getChildAt(0).findViewById(R.id.paike));
        // The window exists only after the class-hour-list reply, so getClassTimeWindow returns
        // null until then.
        waitFor("class-hour-list", () -> info.getClassTimeWindow() != null);
        ClassTimeWindow window = info.getClassTimeWindow();
        assertTrue(window.isShowing());
        assertEquals("课程时间表", text(window.getContentView(), R.id.titleDialog));
        RecyclerView timetable = window.getContentView().findViewById(R.id.classtimelist);
        assertEquals(12, timetable.getAdapter().getItemCount()); // the class hours of c1 in data.json
        // Scrolled down and up again, each row shows its own teacher, or none.
        List<CenterClassInfo> hours = ((JYClasstimeAdapter) timetable.getAdapter()).getData();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < hours.size(); i++) {
                // Pass 0 visits positions 0 to 11 and pass 1 visits 11 down to 0; for example, i =
                // 0 gives position 11 on the second pass.
                int position = pass == 0 ? i : hours.size() - 1 - i;
                View row = JYHomeFragmentTest.item(timetable, position);
                // The expected visibility comes from the adapter's own data, so a row that still
                // shows a teacher bound for another hour fails here.
                assertEquals(hours.get(position).getTeacherinfo().isEmpty() ? View.GONE : View.VISIBLE,
                        row.findViewById(R.id.teachername).getVisibility());
            }
        }
    }
}
