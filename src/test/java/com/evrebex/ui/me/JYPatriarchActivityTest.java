/*
 * Covers the family-member list, reached from the Me tab's default-student line, and its edit
 * screen. openList sets the shared list and rows fields and waits for three members. openMember
 * opens the edit screen from a row or the add button and waits for its title. submit taps the
 * footer button and confirms the dialog. backToList waits for the edit screen to finish, calls
 * onRestart on the list and waits for the given condition. The tests check each member's
 * verification state, adding a member with a bound child, a failed upload, a changed relation with
 * an ID refused and then accepted, and deleting a verified member.
 */
package com.evrebex.ui.me;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.R;
import com.evrebex.ui.me.activity.JYPatriarchEditActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Family members (family-list); add or edit one (binding-family); delete one (delete-family). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JYPatriarchActivityTest extends MeTestBase {
    /**
     * These are set by openList and read by openMember, backToList and the tests.
     */
    private Activity list;
    private RecyclerView rows;

    private void openList() {
        openMe();
        click(me.findViewById(R.id.defaultstudent));
        list = next(index);
        rows = list.findViewById(R.id.flistView);
        // Rows are read by child index, so all three fixture members must be laid out before the
        // tests look at them.
        waitFor("family-list", () -> rows.getChildCount() == 3);
    }

    private JYPatriarchEditActivity openMember(View opener, String title) {
        click(opener);
        JYPatriarchEditActivity edit = (JYPatriarchEditActivity) next(list);
        // The title is the member's name for an existing member and 添加信息 for a new one; once it
        // shows, get-student-by-famliy has answered.
        waitFor("get-student-by-famliy", () -> title.equals(text(edit, R.id.defaultstudent)));
        return edit;
    }

    /** Waits for the edit screen to close, then is back on the list as on return. */
    private void backToList(JYPatriarchEditActivity edit, BooleanSupplier shown) {
        waitFor("the edit screen to close", edit::isFinishing);
        // onRestart is called directly so that the list goes through its restart as it would when
        // the user returns to it.
        getInstrumentation().callActivityOnRestart(list);
        waitFor("family-list again", shown);
    }

    private void submit(JYPatriarchEditActivity edit) {
        click(edit.getFootView().findViewById(R.id.submit));
        // Each submit goes through a confirm dialog, and its submita button sends the request.
        click(inDialog(R.id.submita));
    }

    @Test
    public void membersWithTheirState() {
        openList();
        assertEquals("王强", rowText(rows, 0, R.id.name));
        assertEquals("爸爸", rowText(rows, 0, R.id.chengwei));
        // The three rows show the verified, failed and pending states in that order.
        assertEquals("认证", rowText(rows, 0, R.id.iszenz));
        assertEquals("认证失败", rowText(rows, 1, R.id.iszenz));
        assertEquals("认证中", rowText(rows, 2, R.id.iszenz));
        click(rows.getChildAt(1).findViewById(R.id.filedinfo));
        assertEquals(list.getString(R.string.jy_filed), dialogText(R.id.titlea));
        click(rows.getChildAt(2));
        // Tapping the pending member starts no edit screen.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void addMemberWithBoundChild() throws Exception {
        photo();
        openList();
        JYPatriarchEditActivity edit = openMember(list.findViewById(R.id.sevice), "添加信息");
        View header = edit.getHeaderView();
        type(header.findViewById(R.id.name), "王敏");
        type(header.findViewById(R.id.mobile), "13900000021");
        type(header.findViewById(R.id.carid), "110101199001011234");
        pickPhoto(edit, header.findViewById(R.id.openPic));
        crop(edit);
        waitFor("avatar upload", () -> edit.getHeadurl().startsWith("/upload/"));
        // With name, phone, ID and avatar set, submit stays disabled because no child is bound
        // yet.
        assertFalse(edit.getFootView().findViewById(R.id.submit).isEnabled());
        click(edit.getFootView().findViewById(R.id.add_student));
        // Picks the second child in the dialog's list, then the second relation in applist; the
        // new row is expected to show 妈妈.
        click(((RecyclerView) inDialog(R.id.child)).getChildAt(1).findViewById(R.id.studentname));
        click(((LinearLayout) inDialog(R.id.applist)).getChildAt(1));
        click(inDialog(R.id.submita));
        submit(edit);
        // After the reload there are four rows; the new member is last and still pending.
        backToList(edit, () -> rows.getChildCount() == 4);
        assertEquals("王敏", rowText(rows, 3, R.id.name));
        assertEquals("妈妈", rowText(rows, 3, R.id.chengwei));
        assertEquals("认证中", rowText(rows, 3, R.id.iszenz));
    }

    @Test
    public void avatarUploadWithoutNetworkShowsFailed() throws Exception {
        photo();
        openList();
        JYPatriarchEditActivity edit = openMember(list.findViewById(R.id.sevice), "添加信息");
        cropWithoutNetwork(edit, edit.getHeaderView().findViewById(R.id.openPic));
        // The loading view must be hidden after the failure so the screen can be used.
        assertEquals(View.GONE, edit.findViewById(R.id.loadingview).getVisibility());
    }

    @Test
    public void failedMemberGetsOtherRelationAndBadIdIsRefused() {
        openList();
        // Row 1 is the member whose verification failed; its screen opens with submit already
        // enabled.
        JYPatriarchEditActivity edit = openMember(rows.getChildAt(1), "王建国");
        assertTrue(edit.getFootView().findViewById(R.id.submit).isEnabled());
        // The second row of editView opens the relation dialog; choosing qita keeps confirm
        // disabled until text is typed.
        click(((RecyclerView) edit.findViewById(R.id.editView)).getChildAt(1));
        click(inDialog(R.id.qita));
        View confirm = inDialog(R.id.submita);
        assertFalse(confirm.isEnabled());
        ((EditText) inDialog(R.id.taginput)).setText("外公");
        assertTrue(confirm.isEnabled());
        click(confirm);

        // A 14-digit ID is refused with a toast and the screen stays open; the 18-digit ID entered
        // next is accepted.
        type(edit.getHeaderView().findViewById(R.id.carid), "11010119550212");
        submit(edit);
        waitFor("refusal", () -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        type(edit.getHeaderView().findViewById(R.id.carid), "110101195502121238");
        submit(edit);
        // The list shows the typed relation, and the member is back to pending after the
        // resubmission.
        backToList(edit, () -> "外公".equals(rowText(rows, 1, R.id.chengwei)));
        assertEquals("认证中", rowText(rows, 1, R.id.iszenz));
    }

    @Test
    public void deleteVerifiedMember() {
        openList();
        JYPatriarchEditActivity edit = openMember(rows.getChildAt(0), "王强");
        // On an existing member's screen the sevice button deletes the member; after the
        // confirmation, two rows remain and 王建国 is first.
        click(edit.findViewById(R.id.sevice));
        click(inDialog(R.id.submita));
        backToList(edit, () -> rows.getChildCount() == 2);
        assertEquals("王建国", rowText(rows, 0, R.id.name));
    }
}
