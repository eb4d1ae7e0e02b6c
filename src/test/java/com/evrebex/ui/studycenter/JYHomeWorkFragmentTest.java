/*
 * Exercises the homework page (pager page 0) of the screen opened through HomeWorkTestBase,
 * against the test server's submissions array and stored files. A submission goes through a popup
 * window: uploadMeHomeWork shows it, pickFile adds a file through the picker activity, the remark
 * field takes text, and finished sends it. After each submit, the tests read the server state
 * under its lock to check what arrived. latestPopup is re-read from the application's shadow each
 * time it is called, so it always returns the newest window.
 */
package com.evrebex.ui.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrebex.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A class's homework, handing in homework with a file, deleting a submission. */
public class JYHomeWorkFragmentTest extends HomeWorkTestBase {

    @Test
    public void homeworkShowsTeacherFilesInstructionsAndMySubmission() {
        // Day -1 opens h106, which already has a submission with a remark, so the empty-homework
        // text must be absent.
        View work = page(openHomework(-1, R.id.homework), 0);
        waitFor("the homework", () -> texts(work).contains("已完成临摹"));
        List<String> texts = texts(work);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("作业要求.pdf", "光影示范.png", "临摹静物一张", "临摹.png")));
        assertFalse(texts.contains("暂未上传作业"));
        assertEquals(View.GONE, work.findViewById(R.id.nodataview).getVisibility());
    }

    @Test
    public void submitHomeworkWithAPickedFile() throws Exception {
        byte[] drawing = "a drawing".getBytes(StandardCharsets.UTF_8);
        // The file is written into the app's files directory so that the picker lists it by name.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "速写.jpeg").toPath(), drawing);
        Activity activity = openHomework(0, R.id.homework);
        View work = page(activity, 0);
        waitFor("the homework", () -> texts(work).contains("暂未上传作业"));
        click(work.findViewById(R.id.uploadMeHomeWork));
        View window = latestPopup().getContentView();
        pickFile(activity, window, "速写.jpeg");
        ((EditText) window.findViewById(R.id.remark)).setText("课堂速写");
        click(window.findViewById(R.id.finished));
        waitFor("the new submission", () -> texts(work).contains("课堂速写"));
        assertFalse(latestPopup().isShowing());
        assertTrue(texts(work).contains("速写.jpeg"));
        // The newest submission must belong to h101, and the bytes stored at its first file's path
        // must equal those written above.
        synchronized (server.state()) {
            JsonObject w = last(server.state().getAsJsonArray("submissions"));
            assertEquals("h101", w.get("hour").getAsString());
            String path = w.getAsJsonArray("files").get(0).getAsJsonObject().get("path").getAsString();
            assertArrayEquals(drawing, server.file(path));
        }

        // A remark alone goes up; an empty submit after it sends nothing.
        click(work.findViewById(R.id.uploadMeHomeWork));
        ((EditText) window.findViewById(R.id.remark)).setText("颜料用完了，下次补交");
        click(window.findViewById(R.id.finished));
        waitFor("the remark-only submission", () -> texts(work).contains("颜料用完了，下次补交"));
        // The count is taken after the remark-only submission shows, so the empty submit can be
        // checked by comparing sizes.
        int sent;
        synchronized (server.state()) {
            sent = server.state().getAsJsonArray("submissions").size();
        }
        click(work.findViewById(R.id.uploadMeHomeWork));
        click(window.findViewById(R.id.finished));
        // waitForAnswers lets any request the tap caused complete before the count is compared.
        waitForAnswers("the empty submit");
        synchronized (server.state()) {
            assertEquals(sent, server.state().getAsJsonArray("submissions").size());
        }
    }

    @Test
    public void failedUploadShowsItsMessageAndTheRetryHandsInTheRest() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "速写.jpeg").toPath(), "a drawing".getBytes(StandardCharsets.UTF_8));
        // The zero-byte file is the one whose upload fails, and that failure makes the submit show
        // its toast and keep the popup open.
        Files.write(new File(dir, "空白.jpeg").toPath(), new byte[0]);
        Activity activity = openHomework(0, R.id.homework);
        View work = page(activity, 0);
        waitFor("the homework", () -> texts(work).contains("暂未上传作业"));
        click(work.findViewById(R.id.uploadMeHomeWork));
        View window = latestPopup().getContentView();
        pickFile(activity, window, "速写.jpeg");
        pickFile(activity, window, "空白.jpeg");
        ((EditText) window.findViewById(R.id.remark)).setText("课堂速写");
        click(window.findViewById(R.id.finished));
        waitFor("the upload's message", () -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(latestPopup().isShowing());
        // withText finds the file's label. The label's parent is its row, and the row holds that
        // file's del button.
        click(((View) withText(window, "空白.jpeg").getParent()).findViewById(R.id.del));
        click(window.findViewById(R.id.finished));
        waitFor("the new submission", () -> texts(work).contains("课堂速写"));
        synchronized (server.state()) {
            // The retry must carry only the drawing, which shows that the removed file was not
            // sent again.
            com.google.gson.JsonArray files = last(server.state().getAsJsonArray("submissions")).getAsJsonArray("files");
            assertEquals(1, files.size());
            assertEquals("速写.jpeg", files.get(0).getAsJsonObject().get("name").getAsString());
        }
    }

    @Test
    public void deleteASubmissionAfterConfirming() {
        View work = page(openHomework(-1, R.id.homework), 0);
        waitFor("the homework", () -> texts(work).contains("已完成临摹"));
        View row = (View) withText(work, "已完成临摹").getParent();
        click(row.findViewById(R.id.delviews));
        // The confirm dialog is found through ShadowDialog, and submita is the button that carries
        // out the delete.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submita));
        waitFor("the row to go", () -> !texts(work).contains("已完成临摹"));
        // openFromRow reuses main without logging in again. Opening a fresh screen proves the
        // delete reached the server, not just the list.
        View again = page(openFromRow(-1, R.id.homework), 0);
        waitFor("the reload", () -> texts(again).contains("暂未上传作业"));
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the file picker from the window, ticks the file and hands the picker's result back. */
    void pickFile(Activity activity, View window, String name) {
        // The request intent is taken before next(activity) so that the picker's result can be
        // delivered against it later.
        click(window.findViewById(R.id.gofile));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = next(activity);
        TextView row = withText(picker.getWindow().getDecorView(), name);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // The picker's rows sit in a ListView, so the row is ticked through performItemClick with
        // its position and item id instead of a plain click.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The first child of the list's parent is tapped before the picker's result code and
        // intent are read.
        click(((android.view.ViewGroup) list.getParent()).getChildAt(0));
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    static JsonObject last(com.google.gson.JsonArray array) {
        // Returns the final element. On an empty array the index is -1 and the get throws.
        return array.get(array.size() - 1).getAsJsonObject();
    }
}
