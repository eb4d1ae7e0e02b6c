/*
 * Opens My collections from the Me tab and checks its three pages by type, then opens the PDF. The
 * tab headers are clicked from last to first, and each page is waited on for its own item. The
 * homework page must not list the image. Tapping the PDF must start JYOpenPDFActivity, which shows
 * the file's name and type.
 */
package com.evrebex.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrebex.R;
import com.evrebex.ui.me.activity.JYCollectActivity;
import com.evrebex.ui.studycenter.activity.JYOpenPDFActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My collections from the Me tab, by type, and opening one. */
public class JYCollectActivityTest extends MeTestBase {

    /**
     * Gets the page's view through the pager adapter's getItem; it is only usable once that tab
     * has been shown.
     */
    private static View page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.dateView);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void collectionsOfEachTypeAndOpeningOne() {
        openMe();
        click(me.findViewById(R.id.mecollect));
        Activity collect = next(index);
        assertEquals(JYCollectActivity.class, collect.getClass());
        String[] expected = {"作业要求.pdf", "光影示范.png", "名画欣赏.mp4"};
        // Child i of viewAll is the header for page i, and expected[i] names an item that page
        // must list.
        for (int i = 2; i >= 0; i--) {
            click(((LinearLayout) collect.findViewById(R.id.viewAll)).getChildAt(i));
            View list = page(collect, i);
            String name = expected[i];
            waitFor(name, () -> withText(list, name) != null);
        }
        View homework = page(collect, 0);
        assertFalse(texts(homework).contains("光影示范.png"));
        click((View) withText(homework, "作业要求.pdf").getParent());
        // peek leaves the intent queued, so next(collect) can still start the viewer.
        Intent open = shadowOf(collect).peekNextStartedActivity();
        assertEquals(JYOpenPDFActivity.class.getName(), open.getComponent().getClassName());
        Activity viewer = next(collect);
        waitFor("the document", () -> texts(viewer.findViewById(R.id.rootv)).contains("f1-homework.pdf\nPDF"));
    }
}
