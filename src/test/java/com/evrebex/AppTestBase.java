package com.evrebex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evrebex.db.helper.DataHelper;
import com.evrebex.net.ParameterUtils;
import com.evrebex.ui.index.adapter.JYCalendarAllAdapter;
import com.evrebex.ui.index.fragment.JYCalendarFragment;
import com.evrebex.ui.user.activity.JYLoginActivity;
import com.evrebex.widget.JYEditText.JYEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import co.zenlenix.utils.ByActivityPageManager;
import co.zenlenix.utils.ByDateUtil;
import co.zenlenix.utils.ByDialogUtil;

import standin.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against a fresh stand-in server for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    /** The screens that start() built. */
    private final java.util.List<ActivityController<?>> controllers = new java.util.ArrayList<>();

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() throws Exception {
        // The screens are destroyed, as on a device, which ends their timers: a tick from a timer's thread
        // would reach the next test's main looper.
        for (int i = controllers.size() - 1; i >= 0; i--) controllers.get(i).close();
        // Requests and image loads still running would answer into the next test's main looper.
        server.stop();
        waitForAnswers("the app's last requests to end");
        com.bumptech.glide.Glide.tearDown();
        // The JVM outlives each test's app: drop the app's singletons as a new process would.
        DataHelper helper = (DataHelper) setStatic(DataHelper.class, "instance", null);
        if (helper != null) helper.close();
        setStatic(ParameterUtils.class, "parameterUtils", null);
        setStatic(ParameterUtils.class, "dataBase", null);
        setStatic(JYCalendarFragment.class, "sf", null);
        setStatic(JYCalendarFragment.class, "month", ByDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy年MM月"));
        setStatic(JYCalendarAllAdapter.class, "zk", -1);
        setStatic(ByDialogUtil.class, "loading", null);
        setStatic(ByDialogUtil.class, "owner", null);
        setStatic(ByDateUtil.class, "offset", 0L);
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ByActivityPageManager.getInstance().finishAllActivity();
    }

    /** Takes the network away: the server stops and the app's requests meet its closed port. */
    protected void offline() {
        server.stop();
        String port = String.valueOf(server.port());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", java.net.InetAddress.getLoopbackAddress().getHostAddress());
            System.setProperty(scheme + ".proxyPort", port);
        }
    }

    /** Sets a static field, returning its old value. */
    protected static Object setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /** Starts the manifest's launcher activity, as a user does. */
    protected Activity launch() {
        return start(launcherIntent());
    }

    /** The manifest's MAIN/LAUNCHER activity. */
    static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.evrebex");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Builds the activity an intent names and takes it to the resumed state. */
    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            controllers.add(controller);
            controller.create();
            // As on a device, an activity that finishes in onCreate is not started or resumed.
            if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one started last. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        return start(intent);
    }

    /** Logs in through the log-in screen with the code the server sent; returns the screen it opens. */
    protected Activity loginAs(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), JYLoginActivity.class));
        type(login.findViewById(R.id.phone), phone);
        View getcode = ((JYEditText) login.findViewById(R.id.code)).getGetcode();
        click(getcode);
        // the app has read user-code's answer (is_new) once its countdown runs
        waitFor("the SMS code", () -> server.lastCode(phone) != null && !getcode.isEnabled());
        type(login.findViewById(R.id.code), server.lastCode(phone));
        click(login.findViewById(R.id.loginbtn));
        waitFor("log-in", () -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = next(login);
        waitForAnswers("the main screen's loads");
        return main;
    }

    /** Waits out the app's click trigger, which ignores a second click on a view within 600 ms. */
    protected static void afterTrigger() throws InterruptedException {
        Thread.sleep(650);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds once the app has read every answer. The app's requests
     * run on Kalle's workers and answer through the main looper; a request just handed to a worker may not
     * show as busy at once, so the app counts as settled when no worker was busy after the last poll and
     * none is busy now with nothing queued on the main looper.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        ThreadPoolExecutor workers;
        try {
            Field field = com.yanzhenjie.kalle.Work.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            workers = (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 30000;
        RuntimeException last = null;
        boolean quietBefore = false;
        while (System.currentTimeMillis() < end) {
            boolean quiet = workers.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
            idle();
            boolean settled = quiet && quietBefore;
            quietBefore = workers.getActiveCount() == 0;
            try {
                if (settled && condition.getAsBoolean()) return;
            } catch (RuntimeException e) { // views not laid out yet
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        AssertionError error = new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
        if (last != null) error.initCause(last);
        throw error;
    }

    /** Waits until the app has no request in flight and has read every answer. */
    protected static void waitForAnswers(String what) {
        waitFor(what, () -> true);
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void type(JYEditText field, String text) {
        field.getEditText().setText(text);
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    protected static java.util.List<String> texts(View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    /** The shown TextView under a view that shows the given text, or null. */
    protected static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rows of the app's user table (the logged-in user is the first). */
    protected static java.util.List<com.evrebex.db.bean.UserInfo> storedUsers() throws java.sql.SQLException {
        return new com.evrebex.db.DataBase<com.evrebex.db.bean.UserInfo, Integer>(RuntimeEnvironment.getApplication(),
                com.evrebex.db.bean.UserInfo.class).queryAll();
    }

    /** Taps tab i of the main screen (JYIndexActivity) and returns that tab's page view. */
    protected static View tabPage(Activity index, int i) {
        click(((android.widget.LinearLayout) index.findViewById(R.id.tab)).getChildAt(i));
        androidx.viewpager.widget.ViewPager pager = index.findViewById(R.id.tab_content);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The controller behind an activity that start() built, to take it through later life-cycle steps. */
    protected static ActivityController<?> controller(Activity activity) {
        return org.robolectric.util.ReflectionHelpers.getField(shadowOf(activity), "controller");
    }
}
