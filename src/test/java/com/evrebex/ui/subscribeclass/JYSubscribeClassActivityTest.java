/*
 * Drives the trial-booking screen through Robolectric. It covers filling and submitting the form,
 * which adds an entry to the test server's bookings list, and the redirect to log-in when nobody
 * is signed in. It also covers the ad banner's timed paging and its dots, the share and jiaoyue
 * popups, and where the avatar leads. Tests reach the screen signed out through anonymous() or
 * signed in through loginAs. Each test here reads or seeds the server state only inside a
 * synchronized block on that state object.
 */
package com.evrebex.ui.subscribeclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.contrarywind.view.WheelView;
import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.ui.me.activity.JYSettingActivity;
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity;
import com.evrebex.ui.subscribeclass.window.GoWindow;
import com.evrebex.ui.subscribeclass.window.ShareWindow;
import com.evrebex.ui.user.activity.JYLoginActivity;
import com.evrebex.widget.JYEditText.JYEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import co.rensalin.global.UrlConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trial booking, the ads banner, sharing the test link, the jiaoyue popup and the avatar. */
public class JYSubscribeClassActivityTest extends AppTestBase {

    /**
     * Starts the booking screen from a plain Intent rather than through loginAs, so the tests that
     * use it run with nobody signed in.
     */
    private Activity anonymous() {
        return start(new Intent(RuntimeEnvironment.getApplication(), JYSubscribeClassActivity.class));
    }

    /**
     * Returns the popup most recently shown anywhere in the application, so call it right after
     * the click that opens the popup you want.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Fills name, school and a birthday picked 7 years back; checks the button's gate on the way. */
    private void fillForm(Activity page) {
        Button submit = page.findViewById(R.id.submit);
        type(page.findViewById(R.id.name), "李小朵");
        type(page.findViewById(R.id.school), "实验小学");
        // With name and school typed but no birthday chosen, the submit button must still be off.
        assertFalse(submit.isEnabled());
        click(page.findViewById(R.id.ageset));
        WheelView year = page.findViewById(com.bigkoo.pickerview.R.id.year);
        // By this arithmetic the wheel's index 0 is 1950, so index (current year − 7 − 1950)
        // selects the year seven years back. The age field then reads 7.
        year.setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) - 7 - 1950);
        click(page.findViewById(R.id.tv_finish));
        assertEquals("7岁", text(page, R.id.age));
        assertTrue(submit.isEnabled());
    }

    @Test
    public void bookTrial() {
        Activity page = loginAs("13900000002");
        fillForm(page);
        // Taps the gril option; the booking check below expects sex "2" from this choice.
        click(page.findViewById(R.id.gril));
        click(page.findViewById(R.id.submit));
        waitFor("the booking", () -> "提交成功，等待老师与您联系~！".equals(ShadowToast.getTextOfLatestToast()));
        // Locks the state object while reading it, as every access to server state in this file
        // does.
        synchronized (server.state()) {
            JsonArray bookings = server.state().getAsJsonArray("bookings");
            assertEquals(1, bookings.size());
            JsonObject b = bookings.get(0).getAsJsonObject();
            // The booking carries family f2, the family of the phone loginAs signed in with.
            assertEquals("f2", b.get("family").getAsString());
            assertEquals("李小朵", b.get("name").getAsString());
            assertEquals("实验小学", b.get("school").getAsString());
            assertEquals("2", b.get("sex").getAsString());
            // The expected birthday is the ISO date exactly seven years before today. Only the
            // year wheel was moved, so the picker's month and day must stay at today's for this to
            // match.
            assertEquals(LocalDate.now().minusYears(7).toString(), b.get("birthday").getAsString());
        }
        // After a successful booking the name and datanumber fields are emptied and the button
        // turns off again.
        assertEquals("", ((JYEditText) page.findViewById(R.id.name)).getEditText().getText().toString());
        assertEquals("", ((JYEditText) page.findViewById(R.id.datanumber)).getEditText().getText().toString());
        assertFalse(page.findViewById(R.id.submit).isEnabled());
    }

    @Test
    public void withoutUserSubmitAndAvatarOpenLogIn() {
        Activity page = anonymous();
        fillForm(page);
        // With no user, submitting opens log-in instead of sending anything; the empty bookings
        // list below confirms that nothing was sent.
        click(page.findViewById(R.id.submit));
        assertEquals(JYLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The avatar (hi) also leads to log-in when signed out; the last test shows a signed-in
        // tap leads to settings.
        click(page.findViewById(R.id.hi));
        assertEquals(JYLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        synchronized (server.state()) {
            assertEquals(0, server.state().getAsJsonArray("bookings").size());
        }
    }

    @Test
    public void adsFillTheBanner() {
        Activity page = anonymous();
        LinearLayout dots = page.findViewById(R.id.layout_icon);
        // The dots row gains one child per ad, so three dots means the three seeded ads have
        // arrived.
        waitFor("the ads", () -> dots.getChildCount() == 3);
        ViewPager2 adv = page.findViewById(R.id.adv);
        assertEquals(3, adv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.guangao).getVisibility());
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, and each page is an
        // ImageView holding the ad picture.
        RecyclerView pages = (RecyclerView) adv.getChildAt(0);
        waitFor("the first ad's image", () -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        // Auto-advance after 3 s, then every 5 s, round the three ads; the bright dot follows.
        int[] pagesShown = {1, 2, 0, 1};
        for (int i = 0; i < pagesShown.length; i++) {
            // Advances the main looper's clock 3 s on the first pass and 5 s after that. From item
            // 0 this gives 1, then 2, then wraps to 0, then 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(i == 0 ? 3 : 5));
            assertEquals(pagesShown[i], adv.getCurrentItem());
            for (int dot = 0; dot < 3; dot++) {
                View shown = ((ViewGroup) dots.getChildAt(dot)).getChildAt(0);
                // Only the dot at the current page uses bg_ffffff_circular; the other two use
                // bg_66ffffff_circular. Each dot's drawable sits on the first child of its
                // container.
                assertEquals(dot == pagesShown[i] ? R.drawable.bg_ffffff_circular : R.drawable.bg_66ffffff_circular,
                        shadowOf(shown.getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void noAdsHideTheBanner() {
        synchronized (server.state()) {
            // Gson's add replaces the seeded ads with an empty array before the screen starts, so
            // the first ads request returns none.
            server.state().add("ads", new JsonArray());
        }
        Activity page = anonymous();
        waitFor("the empty ads", () -> page.findViewById(R.id.guangao).getVisibility() == View.GONE);
    }

    @Test
    public void shareTheTestLink() {
        // Clears the static record of the last share, so the check below cannot pass on a value
        // left by an earlier test.
        JShareInterface.lastShareParams = null;
        Activity page = anonymous();
        click(page.findViewById(R.id.share));
        PopupWindow window = popup();
        // The share button shows a ShareWindow. Its wechat item shares through JShareInterface on
        // the Wechat platform with this fixed URL, title and text.
        assertTrue(window instanceof ShareWindow && window.isShowing());
        click(window.getContentView().findViewById(R.id.wechat));
        ShareParams shared = JShareInterface.lastShareParams;
        assertEquals(Wechat.Name, JShareInterface.lastSharePlatform);
        assertEquals(UrlConfig.Companion.getSHARE_STUDY(), shared.getUrl());
        assertEquals("测试孩子的天赋能力？快来试试吧~", shared.getTitle());
        assertEquals("已经有1000+人参与~离天才只差一个测试啦", shared.getText());
        // Picking a platform also dismisses the popup.
        assertFalse(window.isShowing());

        // The same link from the Me tab, to WeChat Moments.
        Activity index = loginAs("13900000001");
        // Tab 3 of the main screen holds shareView. It opens the same share popup, picked up again
        // through popup(), and moments sends the same link to WeChat Moments.
        click(tabPage(index, 3).findViewById(R.id.shareView));
        click(popup().getContentView().findViewById(R.id.moments));
        assertEquals(WechatMoments.Name, JShareInterface.lastSharePlatform);
        assertEquals(UrlConfig.Companion.getSHARE_STUDY(), JShareInterface.lastShareParams.getUrl());
        assertEquals("测试孩子的天赋能力？快来试试吧~", JShareInterface.lastShareParams.getTitle());
    }

    @Test
    public void jiaoyuePopupAndAvatarToSettings() {
        Activity page = loginAs("13900000002");
        click(page.findViewById(R.id.jiaoyue));
        PopupWindow window = popup();
        // The jiaoyue button opens a GoWindow, and that window's submit button closes it.
        assertTrue(window instanceof GoWindow && window.isShowing());
        click(window.getContentView().findViewById(R.id.submit));
        assertFalse(window.isShowing());
        // With a user signed in, the avatar opens settings instead of log-in.
        click(page.findViewById(R.id.hi));
        assertEquals(JYSettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
