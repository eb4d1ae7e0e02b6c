/*
 * Tests the document viewer reached by tapping a row of h101's materials page. One test checks the
 * rendered text and compares the copy saved under the app's filetmp folder with the server's
 * bytes. Another points file F3 at a path the server lacks and expects the viewer to finish with a
 * toast. The third toggles collecting, checking both the icon and the server's collections array.
 * The icon is checked by comparing centre pixels, drawn under native graphics mode so that real
 * pixels come out.
 */
package com.evrebex.ui.studycenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.evrebex.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import co.zenlenix.utils.ByFileUtils;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The document viewer: download and render, a missing file, collecting. */
public class JYOpenPDFActivityTest extends HomeWorkTestBase {

    /** Opens the named file of the class materials of h101. */
    private Activity openMaterial(String name) {
        Activity activity = openHomework(0, R.id.classDatum);
        View data = page(activity, 1);
        waitFor("the materials", () -> withText(data, name) != null);
        click((View) withText(data, name).getParent());
        return next(activity);
    }

    @Test
    public void documentIsDownloadedAndRendered() throws Exception {
        Activity viewer = openMaterial("课堂讲义.docx");
        // The viewer's root must come to show the downloaded file's name and type, which is how
        // the test knows rendering finished.
        waitFor("the document", () -> texts(viewer.findViewById(R.id.rootv)).contains("f3-handout.docx\nDOCX"));
        assertEquals("课堂讲义.docx", text(viewer, R.id.titlename));
        assertEquals(View.GONE, viewer.findViewById(R.id.load).getVisibility());
        // The local copy is read from ByFileUtils.getAppPath() plus filetmp and must match the
        // server's file byte for byte.
        assertArrayEquals(server.file("/files/f3-handout.docx"),
                Files.readAllBytes(new File(ByFileUtils.getAppPath() + "filetmp", "f3-handout.docx").toPath()));
    }

    @Test
    public void missingDocumentClosesWithAMessage() {
        synchronized (server.state()) {
            for (JsonElement f : server.state().getAsJsonArray("files")) {
                JsonObject o = f.getAsJsonObject();
                // Only entry F3, the handout's file, is repointed; the lock keeps the server from
                // reading it half-changed.
                if (o.get("id").getAsString().equals("F3")) o.addProperty("path", "/files/gone.docx");
            }
        }
        Activity viewer = openMaterial("课堂讲义.docx");
        // Finishing is polled because the failure arrives only after the download request returns.
        waitFor("the viewer to close", viewer::isFinishing);
        assertEquals("文件打开失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collectAndUncollectFromTheViewer() {
        Activity activity = openHomework(0, R.id.classDatum);
        View data = page(activity, 1);
        waitFor("the materials", () -> withText(data, "课堂讲义.docx") != null);
        click((View) withText(data, "课堂讲义.docx").getParent());
        Activity viewer = next(activity);
        ImageView icon = viewer.findViewById(R.id.sevice);
        // Icons are compared by the colour of their centre pixel against the not-collected and
        // collected resources.
        waitFor("the not-collected icon", () -> colour(icon) == colour(R.mipmap.detail_icon_shoucang_n));
        click(icon);
        waitFor("the collected icon", () -> colour(icon) == colour(R.mipmap.detail_icon_shoucang_p));
        // The server must now hold a collection of type 2 for F3 under student s1.
        assertTrue(collected("2", "F3"));
        // The materials list reloads: opening the file again shows it collected.
        waitFor("the reload", () -> {
            click((View) withText(data, "课堂讲义.docx").getParent());
            // Each poll taps the row again and reads the isCollect extra of the newest started
            // intent. getNextStartedActivity takes the intent off the queue, so each tap is read
            // once.
            return "1".equals(shadowOf(activity).getNextStartedActivity().getStringExtra("isCollect"));
        });
        click(icon);
        waitFor("the not-collected icon", () -> colour(icon) == colour(R.mipmap.detail_icon_shoucang_n));
        assertFalse(collected("2", "F3"));
    }

    /** The centre pixel of what an image view shows. */
    private static int colour(ImageView view) {
        // Returns 0 when there is no drawable. Otherwise the drawable is drawn at its intrinsic
        // size into a new ARGB bitmap and the centre pixel is read, so a 48x48 drawable gives
        // pixel (24, 24).
        Drawable d = view.getDrawable();
        if (d == null) return 0;
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The centre pixel of an image resource. */
    private static int colour(int res) {
        // The resource is decoded the same way and read at its centre, so both overloads sample
        // matching points.
        Bitmap b = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), res);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private boolean collected(String type, String file) {
        synchronized (server.state()) {
            for (JsonElement c : server.state().getAsJsonArray("collections")) {
                JsonObject o = c.getAsJsonObject();
                // A collection counts only when its sid is s1 and both its type and file_id match;
                // the loop runs under the state's lock.
                if (o.get("sid").getAsString().equals("s1") && o.get("type").getAsString().equals(type)
                        && o.get("file_id").getAsString().equals(file)) return true;
            }
            return false;
        }
    }
}
