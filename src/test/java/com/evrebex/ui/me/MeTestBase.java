package com.evrebex.ui.me;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrebex.AppTestBase;
import com.evrebex.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Opens the Me tab (tab 3) as the paying parent; picks a photo in Album's own screen; crops it. */
public abstract class MeTestBase extends AppTestBase {
    protected Activity index;
    protected Fragment meFragment;
    protected View me;

    /** Logs in, taps the Me tab and waits for family-info. */
    protected void openMe() {
        index = loginAs("13900000001");
        click(((LinearLayout) index.findViewById(R.id.tab)).getChildAt(3));
        ViewPager pager = index.findViewById(R.id.tab_content);
        meFragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        waitFor("family-info", () -> meFragment.getView() != null && !text(meFragment.getView(), R.id.pname).isEmpty());
        me = meFragment.getView();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String rowText(RecyclerView rows, int row, int id) {
        return text(rows.getChildAt(row), id);
    }

    protected static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    protected static String dialogText(int id) {
        return ((TextView) inDialog(id)).getText().toString();
    }

    /** The device's photo store as Album's media scan queries it: one photo, the file in {@code photo}. */
    public static class Photos extends ContentProvider {
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals("_data") ? photo.getPath() : columns[i].equals("mime_type") ? "image/png"
                        : columns[i].equals("_size") ? photo.length() : columns[i].equals("bucket_display_name") ? "Camera" : 1;
            }
            if (uri.getPath().contains("images")) cursor.addRow(row);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Saves a real 300x200 PNG as the one photo in the photo store. */
    protected static void photo() throws Exception {
        Photos.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(Photos.photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    /** Taps the opener, ticks the photo in Album's screen and taps its finish item. */
    protected void pickPhoto(Activity from, View opener) {
        click(opener);
        Activity album = next(from);
        waitFor("the album's scan", () -> album.findViewById(R.id.check_box) != null);
        click(album.findViewById(R.id.check_box));
        ((Toolbar) album.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.album_menu_finish, 0);
        waitFor("the album's result", album::isFinishing);
    }

    /** Taps 完成 on the crop screen that {@code from} opened and hands its result back. */
    protected void crop(Activity from) {
        Intent request = shadowOf(from).peekNextStartedActivity();
        Activity crop = next(from);
        click(crop.findViewById(R.id.lc_right_title));
        shadowOf(from).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }

    /** Picks the photo and crops it with the network gone; waits for the upload's failure message. */
    protected void cropWithoutNetwork(Activity from, View opener) {
        pickPhoto(from, opener);
        offline();
        crop(from);
        waitFor("the upload's failure", () -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Drags a picker wheel by the given number of items (positive: later items). */
    protected static void spin(View wheel, int items) {
        float dy = -items * wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, dy, 0));
        idle();
    }
}
