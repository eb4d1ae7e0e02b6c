/*
 * Follows a child's editor from the Me tab. openEditor goes through the disclaimer, whose agree
 * button is enabled only after the page's JavaScript bridge reports the bottom. The main test
 * clears the child's birthday and avatar in the server state, then sets tags, the birthday wheel,
 * the avatar and photo uploads and the health answers, confirms, and checks each stored field;
 * submit stays disabled until both birthday and avatar are set. The Me tab must then reload, and
 * tapping the child starts an activity carrying the saved student. A second test runs both uploads
 * with the network gone and checks that no dialog or upload bar is left showing.
 */
package com.evrebex.ui.me;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.evrebex.R;
import com.evrebex.ui.index.bean.StudentInfo;
import com.evrebex.ui.index.fragment.JYMeFragment;
import com.evrebex.ui.me.activity.JYDisclaimerActivity;
import com.evrebex.ui.me.activity.JYStudentEditActivity;
import com.evrebex.ui.user.scriptInterface.JyAgreementInterface;
import com.evrebex.widget.lables.LabelsView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The disclaimer, then a child's profile and health items (tag-list, upload-file, binding-student). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JYStudentEditActivityTest extends MeTestBase {

    @Test
    public void agreeThenEditChildOnceBirthdayAndAvatarAreThere() throws Exception {
        photo();
        // With an empty birthday and avatar the child counts as incomplete, which keeps submit
        // disabled until both are filled.
        synchronized (server.state()) {
            JsonObject s1 = server.state().getAsJsonArray("students").get(0).getAsJsonObject();
            s1.addProperty("birthday", "");
            s1.addProperty("avatar", "");
        }
        JYStudentEditActivity edit = openEditor();

        LabelsView tags = edit.findViewById(R.id.lie);
        // tag-list gives five tags; the two already selected are the child's stored tags.
        waitFor("tag-list", () -> tags.getChildCount() == 5);
        assertEquals(Arrays.asList("活泼好动", "喜欢绘画"), tags.getSelectLabelDatas());
        // Tapping the fifth tag toggles it; only the count of selected tags is kept, to compare
        // with the stored tags after submit.
        click(tags.getChildAt(4));
        int chosen = tags.getSelectLabelDatas().size();
        assertNotEquals(2, chosen);
        Button submit = edit.findViewById(R.id.submit);
        click(edit.findViewById(R.id.ageset));
        // Moves six items back on the year wheel; the stored birthday is expected to be today
        // minus six years.
        spin(edit.findViewById(R.id.year), -6);
        click(edit.findViewById(R.id.tv_finish));
        // The birthday alone does not enable submit, because the avatar is still missing.
        assertFalse(submit.isEnabled());
        pickPhoto(edit, edit.findViewById(R.id.openPic));
        crop(edit);
        waitFor("avatar upload", submit::isEnabled);
        // The large photo needs no crop: after the album it uploads straight away and sets
        // headBigUrl.
        pickPhoto(edit, edit.findViewById(R.id.addbig));
        waitFor("photo upload", () -> edit.getHeadBigUrl().startsWith("/upload/"));
        // Choosing gril is expected to store sex as 2.
        click(edit.findViewById(R.id.gril));
        ((EditText) edit.findViewById(R.id.stature)).setText("131");
        ((EditText) edit.findViewById(R.id.chronic)).setText("哮喘");
        // yesRel stores 1 and noRel stores 0 for each health item.
        click(edit.findViewById(R.id.xiaochuan).findViewById(R.id.yesRel));
        click(edit.findViewById(R.id.zibi).findViewById(R.id.noRel));
        click(submit);
        click(inDialog(R.id.submita));
        waitFor("binding-student", edit::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        // Built as an ISO date six years before today, matching where the wheel was moved.
        String birthday = LocalDate.now().minusYears(6).toString();
        synchronized (server.state()) {
            JsonObject s1 = server.state().getAsJsonArray("students").get(0).getAsJsonObject();
            assertEquals(birthday, s1.get("birthday").getAsString());
            assertEquals("2", s1.get("sex").getAsString());
            assertEquals("哮喘", s1.get("chronic_diseases").getAsString());
            assertEquals("1", s1.get("xiaochuan").getAsString());
            assertEquals("0", s1.get("zibi").getAsString());
            assertEquals(chosen, s1.getAsJsonArray("tags").size());
            assertTrue(s1.get("avatar").getAsString().startsWith("/upload/"));
            assertTrue(s1.get("headimg").getAsString().startsWith("/upload/"));
        }
        // The Me tab reloads; the child now opens straight in the editor with the saved values.
        waitFor("the Me tab's reload", () -> birthday.equals(((JYMeFragment) meFragment).getMedata().getStudentinfo().get(0).getBirthday()));
        click(me.findViewById(R.id.studentview));
        // The started intent carries the student as a serializable extra, and its height is the
        // 131 typed above.
        StudentInfo shown = (StudentInfo) shadowOf(index).getNextStartedActivity().getSerializableExtra("student");
        assertEquals("131", shown.getHeight());
    }

    @Test
    public void uploadsWithoutNetworkShowFailedAndLeaveTheScreenFree() throws Exception {
        photo();
        JYStudentEditActivity edit = openEditor();
        cropWithoutNetwork(edit, edit.findViewById(R.id.openPic));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The avatar's failure toast has the same 上传失败！ text, so only a toast shown after this
        // count proves that the photo failed.
        int toasts = ShadowToast.shownToastCount();
        pickPhoto(edit, edit.findViewById(R.id.addbig));
        waitFor("the photo's failure", () -> ShadowToast.shownToastCount() > toasts && "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The upload bar must be hidden after the failure.
        assertEquals(View.GONE, edit.findViewById(R.id.uploadbar).getVisibility());
    }

    /** Opens the default child from the Me tab and agrees to the disclaimer at its bottom. */
    private JYStudentEditActivity openEditor() {
        openMe();
        click(me.findViewById(R.id.studentview));
        JYDisclaimerActivity disclaimer = (JYDisclaimerActivity) next(index);
        Button agree = disclaimer.findViewById(R.id.agree);
        // Agree stays disabled until the page reports that it was scrolled to the bottom.
        assertFalse(agree.isEnabled());
        // The page calls window.android.goBottom() once it is scrolled to the bottom.
        WebView web = disclaimer.findViewById(R.id.by_web_view);
        ((JyAgreementInterface) shadowOf(web).getJavascriptInterface("android")).goBottom();
        // Lets the bridge call take effect on the button before it is tapped.
        idle();
        click(agree);
        return (JYStudentEditActivity) next(disclaimer);
    }
}
