/*
 * Exercises the parent's own edit screen, opened from the Me tab's update view. Tests that pick a
 * photo call photo() first, which writes a 300x200 PNG and registers the Photos provider as the
 * media store. pickPhoto and crop then feed the photo through the album and crop screens back to
 * the edit activity, which uploads it. After submit, the test checks the first family in the
 * server state and the stored upload, and expects the Me tab to reload the new name. Other tests
 * cover backing out of the crop, an unreadable file, an upload with the network gone, and a parent
 * marked is_modify who must type a name.
 */
package com.evrebex.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrebex.R;
import com.evrebex.ui.me.activity.JYPEditActivity;
import com.evrebex.widget.JYEditText.JYEditText;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit my name, sex and avatar (album, crop, upload-file, update-family); the Me tab shows it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JYPEditActivityTest extends MeTestBase {

    /**
     * The edit screen is started by index, the activity behind the Me tab, so next is asked of it.
     */
    private JYPEditActivity openEdit() {
        openMe();
        click(me.findViewById(R.id.pupdateview));
        return (JYPEditActivity) next(index);
    }

    /**
     * The first family is the logged-in parent; every caller here reads it while holding the
     * state's lock.
     */
    private JsonObject family() {
        return server.state().getAsJsonArray("families").get(0).getAsJsonObject();
    }

    @Test
    public void editNameSexAndCroppedAvatar() throws Exception {
        // pickPhoto waits for the album's check box, and the Photos provider registered here is
        // what gives the album's scan its one row.
        photo();
        JYPEditActivity edit = openEdit();
        JYEditText name = edit.findViewById(R.id.name);
        assertEquals("王丽", name.getEditText().getText().toString());
        type(name, "王丽华");
        click(edit.findViewById(R.id.sexview));
        assertTrue(edit.getChooseSexWindow().isShowing());
        // Choosing man is expected to store sex as 1 through update-family, which is checked
        // below.
        click(edit.getChooseSexWindow().getContentView().findViewById(R.id.man));

        pickPhoto(edit, edit.findViewById(R.id.openPic));
        crop(edit);
        // The head URL turns into a server path only once upload-file has answered.
        waitFor("upload-file", () -> edit.getHeadurl().startsWith("/upload/"));
        click(edit.findViewById(R.id.submit));
        waitFor("update-family", edit::isFinishing);
        String avatar;
        synchronized (server.state()) {
            assertEquals("王丽华", family().get("name").getAsString());
            assertEquals("1", family().get("sex").getAsString());
            avatar = family().get("avatar").getAsString();
        }
        byte[] stored = server.file(avatar);
        Bitmap cropped = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The source image is 300x200, so equal width and height show that the stored file is the
        // cropped square, not the original.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // The Me fragment stays behind the edit screen, so its name can only change through a
        // reload.
        waitFor("the Me tab's reload", () -> text(me, R.id.pname).equals("王丽华"));
    }

    @Test
    public void backingOutOfTheCropOrAnUnreadablePhotoKeepsTheAvatar() throws Exception {
        photo();
        JYPEditActivity edit = openEdit();
        String avatar = edit.getHeadurl();
        pickPhoto(edit, edit.findViewById(R.id.openPic));
        // peek leaves the crop request queued so that next(edit) can still open it; the intent is
        // needed to route the result back.
        Intent request = shadowOf(edit).peekNextStartedActivity();
        Activity crop = next(edit);
        // Pressing back ends the crop screen with its own result code, which is then handed to
        // edit the way Android would.
        crop.onBackPressed();
        shadowOf(edit).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        // A photo that can't be decoded closes the crop screen at once.
        Files.write(Photos.photo.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        pickPhoto(edit, edit.findViewById(R.id.openPic));
        request = shadowOf(edit).peekNextStartedActivity();
        crop = next(edit);
        // Nothing was tapped: the crop screen finished on its own when decoding failed.
        assertTrue(crop.isFinishing());
        shadowOf(edit).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        // Neither the cancelled crop nor the failed one changes the head URL or closes the edit
        // screen.
        assertEquals(avatar, edit.getHeadurl());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void avatarUploadWithoutNetworkShowsFailed() throws Exception {
        photo();
        JYPEditActivity edit = openEdit();
        cropWithoutNetwork(edit, edit.findViewById(R.id.openPic));
        // After the failure message the latest dialog must be gone, so a failed upload does not
        // leave the screen blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void parentNotYetNamedMustTypeANameAndKeepsTheAvatar() {
        String avatar;
        synchronized (server.state()) {
            // With is_modify set to 1, the submit button starts disabled until a name is typed.
            family().addProperty("is_modify", "1");
            avatar = family().get("avatar").getAsString();
        }
        JYPEditActivity edit = openEdit();
        assertFalse(edit.findViewById(R.id.submit).isEnabled());
        type(edit.findViewById(R.id.name), "王丽");
        click(edit.findViewById(R.id.submit));
        waitFor("update-family", edit::isFinishing);
        synchronized (server.state()) {
            assertEquals("0", family().get("is_modify").getAsString());
            // No photo was picked, so the stored avatar must stay as it was, and the update sets
            // is_modify back to 0.
            assertEquals(avatar, family().get("avatar").getAsString());
        }
    }
}
