/*
 * Application subclass that configures the app once per process and logs the user out when told to
 * over the event bus. A static block installs theme-aware default refresh header and footer
 * builders before any instance exists. onCreate then sets up the shared config, image picker, push
 * and share SDKs, and registers this instance on the default EventBus. A received OUTLOGIN or
 * RELOGIN message funnels into loginOut, which clears the stored user data, closes every tracked
 * activity and opens the login screen, guarded against repeats by a one-second window.
 */
package com.evrebex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.wechat.Wechat;
import cn.jpush.android.api.JPushInterface;

import co.zenlenix.global.ByAppController;
import co.zenlenix.global.ByConfig;
import co.zenlenix.utils.ByActivityPageManager;
import co.zenlenix.utils.ByDialogUtil;
import co.zenlenix.utils.ByFileUtils;
import co.zenlenix.utils.ByL;

import com.evrebex.db.DataBase;
import com.evrebex.db.bean.UserInfo;
import com.evrebex.global.BusConfig;
import com.evrebex.ui.user.activity.JYLoginActivity;
import com.evrebex.utils.MediaLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JYApp extends Application {
    /**
     * Reassigned on each accepted logout and only used inside loginOut.
     */
    DataBase<UserInfo, Integer> dataBase = null;
    /**
     * Holds System.currentTimeMillis() of the last accepted logout; it starts at 0, so the first
     * logout always passes the one-second check.
     */
    double oldtimeOut = 0;  //上次处理异地登录的时间
    /**
     * Set to this in onCreate and handed to the app controller and the push registration lookup.
     */
    public Application mapp;
    /**
     * Not assigned in this class, so it stays false unless set elsewhere before onCreate; while
     * false, certificate checking is on and the certificate file is loaded.
     */
    public static boolean isDebug;

    static {//全局设置默认的刷新头和刷新尾样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Resolves two theme attributes in array order; getResourceId falls back to the
                // fixed colour when the current theme does not define an attribute, so indexes 0
                // and 1 must stay matched to the array.
                TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.neutral_color_18191e, R.attr.bg_color_ffffff});
                int color_c18191e_2cffffff = ta.getResourceId(0, R.color.c_18191E);
                int color_cffffffe_181f26 = ta.getResourceId(1, R.color.c_FFFFFF);
                // Recycle only after both reads, because the TypedArray cannot be read afterwards.
                ta.recycle();
                // Argument order matters: the first id is the primary colour, the second the
                // accent colour.
                layout.setPrimaryColorsId(color_cffffffe_181f26, color_c18191e_2cffffff);
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Same attribute lookup as the header, so pull-to-refresh and load-more use the
                // same colours.
                TypedArray ta = context.getTheme().obtainStyledAttributes(new int[]{R.attr.neutral_color_18191e, R.attr.bg_color_ffffff});
                int color_c18191e_2cffffff = ta.getResourceId(0, R.color.c_18191E);
                int color_cffffffe_181f26 = ta.getResourceId(1, R.color.c_FFFFFF);
                ta.recycle();
                layout.setPrimaryColorsId(color_cffffffe_181f26, color_c18191e_2cffffff);
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mapp = this;
        // Initialised first because later code, including ParameterUtils, reads its context.
        ByAppController.getInstance().init(mapp);
        ByConfig config = ByConfig.init(this);
        config.setDebug(isDebug);
        config.setCenterTextSize(17);
        config.setTitleBarHeight(48);
        // Certificate checking is enabled exactly when isDebug is false.
        config.setCertificate(!isDebug);
        if (!isDebug) {
            // Only in release mode; if the certificate file under the APK path is missing, nothing
            // is set on the config and startup continues.
            File file = new File(ByFileUtils.getAppPathAPK() + "cer/evrebex.cer");
            try {
                config.setInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
            }
        }
        // Overrides a shared dialog colour globally before any dialog is built.
        ByDialogUtil.color_2 = R.color.c_CEA665;
        // The album picker loads media through MediaLoader and uses the device locale read at
        // startup.
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new MediaLoader()).setLocale(Locale.getDefault()).build()
        );
        //极光推送
        //set为true为显示log, 发布正式版本时请记得关闭log!!
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        //分享
        JShareInterface.setDebugMode(true);
        JShareInterface.init(this);
        ByL.e("极光推送：deviceID:" + JPushInterface.getRegistrationID(mapp));

        // Registration happens last, so messages only reach this instance after the SDKs above are
        // set up.
        initEvevtBus();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    //初始化eventbus
    private void initEvevtBus() {
        // Guards against double registration, which EventBus rejects with an exception.
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so loginOut can start activities directly. A remote login and
     * a token conflict both lead to the same logout path; other codes are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message revMessage) {
        switch (revMessage.what) {
            case BusConfig.OUTLOGIN:
                loginOut();
                break;
            case BusConfig.RELOGIN:
                loginOut();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * 异地登录进行处理
     */
    private void loginOut() {
        // Skips when the top activity's short class name contains "LoginActivity", which also
        // matches JYLoginActivity, so an already shown login screen is not reopened.
        if (isForeground(getApplicationContext(), "LoginActivity")) {
            return;
        }
        // Debounce: after a logout accepted at time T, a call at T+600 ms is dropped (600 < 1000)
        // while one at T+1500 ms proceeds; the timestamp changes only when a call proceeds.
        if (System.currentTimeMillis() - oldtimeOut < 1000) {
            return;
        }
        oldtimeOut = System.currentTimeMillis();
        // Removing the stored user makes ParameterUtils.getUserInfo return null, so later requests
        // are signed as logged out; a SQL failure is only logged and logout continues.
        dataBase = new DataBase(getApplicationContext(), UserInfo.class);
        try {
            dataBase.delete("user");
        } catch (SQLException e) {
            ByL.e("删除表失败！");
        }
        // All tracked activities close before the login screen starts; NEW_TASK is required
        // because an Application context has no task of its own.
        ByActivityPageManager.getInstance().finishAllActivity();
        startActivity(new Intent(getBaseContext(), JYLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        //清空授权
        JShareInterface.removeAuthorize(Wechat.Name, new AuthListener() {
            // The callbacks are empty, so the result of clearing the WeChat authorization is not
            // acted on.
            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo data) {
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
    }

    /**
     * Returns false for a null context or an empty name. getRunningTasks(1) asks only for the top
     * task, and the match is a substring test, so any activity whose short name contains
     * activityName counts.
     */
    public boolean isForeground(Context context, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getShortClassName().contains(activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取系统深色模式状态
     *
     * @return true 为深色模式，反之正常
     */
    public static boolean getDarkModeStatus(Context context) {
        // Masks out only the night bits of uiMode; UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // both give false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
