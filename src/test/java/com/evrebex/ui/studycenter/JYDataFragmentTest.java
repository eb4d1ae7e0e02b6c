/*
 * Checks the materials pages of the homework screen opened through HomeWorkTestBase. Pager page 1
 * lists the hour's class materials, and the third entry of viewAll switches to page 2, the
 * extension materials. For day 0 (h101) the test expects files on both pages and no material
 * repeated across them. For day -1 (h106), page 2 must show its empty view and contain no filename
 * row.
 */
package com.evrebex.ui.studycenter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.evrebex.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A class hour's materials and extension materials. */
public class JYDataFragmentTest extends HomeWorkTestBase {

    @Test
    public void classMaterials() {
        View data = page(openHomework(0, R.id.classDatum), 1);
        waitFor("the materials", () -> texts(data).containsAll(Arrays.asList("光影示范.png", "课堂讲义.docx")));
        assertEquals(View.GONE, data.findViewById(R.id.nodataview).getVisibility());
    }

    @Test
    public void extensionMaterialsOnTheThirdTab() {
        Activity activity = openHomework(0, R.id.classDatum);
        click(((LinearLayout) activity.findViewById(R.id.viewAll)).getChildAt(2));
        View extension = page(activity, 2);
        waitFor("the extension materials", () -> texts(extension).containsAll(Arrays.asList("名画欣赏.mp4", "绘画故事.mp3")));
        assertTrue(!texts(extension).contains("光影示范.png"));
    }

    @Test
    public void hourWithoutExtensionMaterialsShowsTheEmptyView() {
        Activity activity = openHomework(-1, R.id.classDatum);
        View data = page(activity, 1);
        // The class materials are awaited first so that the tab switch happens on a loaded screen.
        waitFor("the materials", () -> withText(data, "练习纸.pdf") != null);
        click(((LinearLayout) activity.findViewById(R.id.viewAll)).getChildAt(2));
        View extension = page(activity, 2);
        waitFor("the empty view", () -> extension.findViewById(R.id.nodataview).getVisibility() == View.VISIBLE);
        assertNull(extension.findViewById(R.id.filename));
    }
}
