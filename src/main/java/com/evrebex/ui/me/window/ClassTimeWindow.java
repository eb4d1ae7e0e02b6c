/*
 * A full-screen popup with a titled bottom sheet of class hours. The constructor picks the close
 * icon from the theme, sets the title, sizes the list from the activity's display and binds the
 * hours to JYClasstimeAdapter. Tapping the dim area or the close icon dismisses it, and
 * setShowBottom shows it.
 */
package com.evrebex.ui.me.window;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.zenlenix.utils.ByImageLoaderUtils;

import com.evrebex.R;
import com.evrebex.ui.index.bean.CenterClassInfo;
import com.evrebex.ui.me.adapter.JYClasstimeAdapter;

import java.util.List;

/**
 * Bottom sheet with a course's class hours, one row per hour as JYClasstimeAdapter draws them.
 */
public class ClassTimeWindow extends PopupWindow {

    public ClassTimeWindow(Context context, String title, List<CenterClassInfo> list, Activity activity) {
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_classtime, null);
        LinearLayout allSelect = rootview.findViewById(R.id.all_select);
        ImageView cancel = rootview.findViewById(R.id.iv_close);
        TextView titleDialog = rootview.findViewById(R.id.titleDialog);
        RecyclerView classtimeList = rootview.findViewById(R.id.classtimelist);
        // Reads the theme attribute icon_sheet_icon_guanbi, so each theme can supply its own close
        // icon.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{
                R.attr.icon_sheet_icon_guanbi
        });
        // A theme that doesn't set the attribute gets the mipmap sheet_icon_guanbi.
        int s = typedArray.getResourceId(0, R.mipmap.sheet_icon_guanbi);
        // recycle hands the TypedArray back for reuse, so it must not be read after this line.
        typedArray.recycle();
        ByImageLoaderUtils.getInstance().displayIMG(s, cancel, context);
        titleDialog.setText(title);
        // The list takes 60% of the screen height, however many hours there are.
        DisplayMetrics dm = new DisplayMetrics();
        // The activity is used only here, to read the default display's metrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        LayoutParams lp = classtimeList.getLayoutParams();
        // Multiplying before dividing keeps integer precision: 2340 px gives 2340*3 = 7020,
        // divided by 5 is 1404, while 3/5 alone would be 0.
        lp.height = dm.heightPixels * 3 / 5;
        classtimeList.setLayoutParams(lp);
        classtimeList.setLayoutManager(new LinearLayoutManager(context));
        // The list is handed to the adapter as it comes, with one row per entry.
        classtimeList.setAdapter(new JYClasstimeAdapter(list, context));
        setContentView(rootview);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    ClassTimeWindow.this.dismiss();
                }
            }
        };
        // Taps on the root that no child consumes close the window.
        getContentView().setOnClickListener(close);
        cancel.setOnClickListener(close);
        // The sheet slides up from the bottom as the window is drawn.
        allSelect.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popwindow_in_bottom));
        // Black at about 40% opacity, used as the dim layer behind the sheet.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void setShowBottom(View viewParent) {
        // Shown at the bottom of viewParent's window with no offset.
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }
}
