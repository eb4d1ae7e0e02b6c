/*
 * Checks that tapping an extension-material entry opens a player page. The entry sits in the first
 * homework's class-datum view, and the page must show the file's URL and title with the player
 * still idle. Both tests reach the page through openExtension, which chains the HomeWorkTestBase
 * helpers.
 */
package com.evrebex.ui.studycenter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.evrebex.R;

import org.junit.Test;

import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;

/** Extension materials open in the video and the audio player. */
public class JYPlayerActivityTest extends HomeWorkTestBase {

    /**
     * Opens homework 0 on classDatum and taps the third child of viewAll. It then waits until page
     * 2 lists a row with the given text, taps that row's parent and returns the activity the tap
     * started.
     */
    private Activity openExtension(String name) {
        Activity activity = openHomework(0, R.id.classDatum);
        click(((LinearLayout) activity.findViewById(R.id.viewAll)).getChildAt(2));
        View extension = page(activity, 2);
        waitFor("the extension materials", () -> withText(extension, name) != null);
        click((View) withText(extension, name).getParent());
        return next(activity);
    }

    @Test
    public void videoIsSetUpInThePlayer() {
        Activity viewer = openExtension("名画欣赏.mp4");
        Jzvd player = viewer.findViewById(R.id.jz_video);
        assertEquals("http://img.campus.example/files/f4-gallery.mp4", player.jzDataSource.getCurrentUrl());
        // STATE_NORMAL means the data source is set but playback has not begun.
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        assertEquals("名画欣赏.mp4", text(viewer, R.id.titlename));
    }

    @Test
    public void audioIsSetUpInTheMp3Player() {
        Activity viewer = openExtension("绘画故事.mp3");
        Jzvd player = viewer.findViewById(R.id.jz_videoplayer_mp3);
        assertEquals("http://img.campus.example/files/f5-story.mp3", player.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        assertEquals("绘画故事.mp3", text(viewer, R.id.titlename));
    }
}
