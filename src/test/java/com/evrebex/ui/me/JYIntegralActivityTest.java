/*
 * Opens the points screen from the Me tab. The income list shows seven rows; tapping the switch in
 * row 0 replaces it with two expenditure rows. The rules page loads a URL into a WebView, and the
 * test fetches that URL itself to check the page's text.
 */
package com.evrebex.ui.me;

import android.app.Activity;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.R;
import com.evrebex.ui.studycenter.activity.JYIntegrationRuleActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The child's points records, income then expenditure; the points rules page. */
public class JYIntegralActivityTest extends MeTestBase {

    private Activity openPoints() {
        openMe();
        click(me.findViewById(R.id.task));
        return next(index);
    }

    @Test
    public void incomeThenExpenditure() {
        Activity points = openPoints();
        RecyclerView rows = points.findViewById(R.id.jifenlist);
        // Seven rows in all; row 1 is the first income record.
        waitFor("income records", () -> rows.getAdapter().getItemCount() == 7);
        assertEquals("+3", rowText(rows, 1, R.id.integral));
        assertEquals("几何体结构 按时完成作业", rowText(rows, 1, R.id.classhour));

        // getChildAt(0) is the first laid-out row, the one holding the income/expenditure switch.
        click(rows.getChildAt(0).findViewById(R.id.changeli));
        waitFor("expenditure records", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("-20", rowText(rows, 1, R.id.integral));
        assertEquals("兑换绘本一本", rowText(rows, 1, R.id.classhour));
    }

    @Test
    public void rulesPage() throws Exception {
        Activity points = openPoints();
        click(points.findViewById(R.id.integrationRule));
        Activity rules = next(points);
        assertTrue(rules instanceof JYIntegrationRuleActivity);
        // The WebView renders nothing here, so the last loaded URL is read back and fetched
        // directly.
        String url = shadowOf((WebView) rules.findViewById(R.id.by_web_view)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("积分规则"));
        }
    }
}
