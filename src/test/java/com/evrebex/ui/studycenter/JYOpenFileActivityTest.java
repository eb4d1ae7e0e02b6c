/*
 * Opens h101's materials page through HomeWorkTestBase and taps the row around the image's name.
 * The viewer must hide its progress view once loaded, put a drawable in photoView and show the
 * file name as its title.
 */
package com.evrebex.ui.studycenter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.evrebex.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** An image from the class materials shows in the image viewer. */
public class JYOpenFileActivityTest extends HomeWorkTestBase {

    @Test
    public void imageShows() {
        Activity activity = openHomework(0, R.id.classDatum);
        View data = page(activity, 1);
        waitFor("the materials", () -> withText(data, "光影示范.png") != null);
        click((View) withText(data, "光影示范.png").getParent());
        Activity viewer = next(activity);
        waitFor("the image", () -> viewer.findViewById(R.id.progressView).getVisibility() == View.GONE);
        assertNotNull(((ImageView) viewer.findViewById(R.id.photoView)).getDrawable());
        assertEquals("光影示范.png", text(viewer, R.id.titlename));
    }
}
