/*
 * Exercises feedback reached from settings. filledIn writes a description and picks a type from a
 * popup, which enables submit. pickImage writes a file, serves it through a MediaStore provider
 * and ticks it in the Album library's screen. Submitting uploads the image, then sends the
 * feedback. The tests check four cases: the stored feedback and its file bytes on success, the
 * error answer to an empty upload, a refused type name followed by a retry that still carries the
 * image, and an upload made offline.
 */
package com.evrebex.ui.me;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.ui.me.activity.JYFeedBackActivity;
import com.evrebex.widget.JYEditText.JYEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App feedback with an album image; the shared upload-file, its answer and its error answer. */
public class JYFeedBackActivityTest extends AppTestBase {
    /**
     * The picture bytes that must arrive on the server unchanged.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void feedbackWithAnImageIsStored() throws Exception {
        Activity feedback = filledIn();
        pickImage(feedback, PNG);
        // The counter shows one of six picture slots used.
        assertEquals("上传图片（1/6）", text(feedback, R.id.uploadpic));
        click(feedback.findViewById(R.id.submit));
        waitFor("the feedback sent", feedback::isFinishing);
        synchronized (server.state()) {
            JsonObject sent = server.state().getAsJsonArray("feedback").get(0).getAsJsonObject();
            // The stored feedback keeps the chosen type's id and name and the typed description.
            assertEquals("t7-2", sent.get("tag_id").getAsString());
            assertEquals("页面问题", sent.get("tag_name").getAsString());
            assertEquals("打开课表很慢", sent.get("introduce").getAsString());
            JsonArray img = sent.getAsJsonArray("img");
            assertEquals(1, img.size());
            // server.file reads the upload back by the path stored in the feedback, so the
            // comparison covers the whole upload round trip.
            assertArrayEquals(PNG, server.file(img.get(0).getAsString()));
        }
    }

    @Test
    public void uploadErrorAnswerShowsFailed() throws Exception {
        Activity feedback = filledIn();
        // An empty picture: the server answers upload-file with an error.
        pickImage(feedback, new byte[0]);
        click(feedback.findViewById(R.id.submit));
        waitFor("the failure", () -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After an upload failure the screen stays open and no feedback is stored.
        assertFalse(feedback.isFinishing());
        synchronized (server.state()) {
            assertEquals(0, server.state().getAsJsonArray("feedback").size());
        }
    }

    @Test
    public void refusedFeedbackIsSentAgainWithItsImage() throws Exception {
        Activity feedback = filledIn();
        pickImage(feedback, PNG);
        JsonObject type;
        synchronized (server.state()) {
            // Renaming tag 1 on the server makes the submitted type name unknown, so it is
            // refused; restoring the name lets the retry pass. The retry must still carry exactly
            // one image with the same bytes.
            type = server.state().getAsJsonArray("tags").get(1).getAsJsonObject();
            type.addProperty("name", "界面问题");
        }
        click(feedback.findViewById(R.id.submit));
        waitFor("the refusal", () -> "反馈类型不存在".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            type.addProperty("name", "页面问题");
        }
        click(feedback.findViewById(R.id.submit));
        waitFor("the feedback sent", feedback::isFinishing);
        synchronized (server.state()) {
            JsonArray img = server.state().getAsJsonArray("feedback").get(0).getAsJsonObject().getAsJsonArray("img");
            assertEquals(1, img.size());
            assertArrayEquals(PNG, server.file(img.get(0).getAsString()));
        }
    }

    @Test
    public void uploadWithoutNetworkShowsFailed() throws Exception {
        Activity feedback = filledIn();
        pickImage(feedback, PNG);
        // With the network off the upload must fail, and the loading dialog must not stay showing.
        offline();
        click(feedback.findViewById(R.id.submit));
        waitFor("the failure", () -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Settings from the booking screen's avatar, then feedback: a description and a type chosen. */
    private Activity filledIn() {
        Activity booking = loginAs("13900000002");
        click(booking.findViewById(R.id.hi));
        Activity setting = next(booking);
        click(setting.findViewById(R.id.feedbackview));
        Activity feedback = next(setting);
        assertTrue(feedback instanceof JYFeedBackActivity);
        View submit = feedback.findViewById(R.id.submit);
        ((EditText) feedback.findViewById(R.id.infotext)).setText("打开课表很慢");
        idle();
        assertFalse(submit.isEnabled());
        click(feedback.findViewById(R.id.fbacktypeView));
        // The type popup is only counted once it shows and holds typelist, not some earlier popup.
        waitFor("the types", () -> types() != null);
        click((View) withText(types().getContentView(), "页面问题").getParent());
        assertEquals("页面问题", ((JYEditText) feedback.findViewById(R.id.datanumber)).getEditText().getText().toString());
        assertTrue(submit.isEnabled());
        return feedback;
    }

    private static PopupWindow types() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null for any other window or a closed one, so the wait above keeps polling.
        return w != null && w.isShowing() && w.getContentView().findViewById(R.id.typelist) != null ? w : null;
    }

    /** Puts a picture in the image store, then ticks it in Album's own screen from the add slot. */
    private void pickImage(Activity feedback, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(file.toPath(), bytes);
        MeTestBase.Photos.photo = file;
        // The file is handed to the Photos provider through its static field before the provider
        // is registered under the MediaStore authority, so the album scan finds it.
        Robolectric.setupContentProvider(MeTestBase.Photos.class, MediaStore.AUTHORITY);
        RecyclerView grid = feedback.findViewById(R.id.piclist);
        // Row 0 of piclist is the add slot that opens the album.
        click(JYSettingActivityTest.row(grid, 0).findViewById(R.id.pic));
        Activity album = next(feedback);
        RecyclerView images = album.findViewById(com.yanzhenjie.album.R.id.recycler_view);
        // Item 0 is the camera button, item 1 the picture.
        waitFor("the album scan", () -> images.getAdapter() != null && images.getAdapter().getItemCount() == 2);
        click(JYSettingActivityTest.row(images, 1).findViewById(com.yanzhenjie.album.R.id.check_box));
        Toolbar bar = album.findViewById(com.yanzhenjie.album.R.id.toolbar);
        // Finishing goes through the toolbar's menu action rather than a view click.
        bar.getMenu().performIdentifierAction(com.yanzhenjie.album.R.id.album_menu_finish, 0);
        waitFor("the picked image", album::isFinishing);
    }
}
