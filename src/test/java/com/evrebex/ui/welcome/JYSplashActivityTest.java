/*
 * Checks the first launch, which shows a three-page guide whose last page has a goyue button that
 * opens trial booking. It then checks that a second launch skips the guide, with the splash screen
 * finishing and starting log-in instead.
 */
package com.evrebex.ui.welcome;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity;
import com.evrebex.ui.user.activity.JYLoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide and its button to trial booking; a later start goes to log-in. */
public class JYSplashActivityTest extends AppTestBase {

    @Test
    public void guideOnceThenLogIn() {
        Activity guide = launch();
        assertTrue(guide instanceof JYSplashActivity);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moves to the last guide page and idles so the page change is handled before goyue is
        // tapped.
        pager.setCurrentItem(2);
        idle();
        click(guide.findViewById(R.id.goyue));
        assertTrue(next(guide) instanceof JYSubscribeClassActivity);
        assertTrue(guide.isFinishing());

        // The first run is remembered, so a second launch in the same test finishes at once
        // instead of showing the guide.
        Activity second = launch();
        assertTrue(second.isFinishing());
        assertEquals(JYLoginActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
