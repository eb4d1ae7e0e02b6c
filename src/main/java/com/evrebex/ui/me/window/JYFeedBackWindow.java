/*
 * A full-screen popup whose sheet is built row by row, with one inflated row and its own click
 * listener for each name. A row tap closes the window and then passes that row's name and index to
 * the listener. Tapping the dim area or the close icon only closes it. Rows are fixed at
 * construction, so different names need a new window.
 */
package com.evrebex.ui.me.window;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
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

import co.zenlenix.utils.ByImageLoaderUtils;

import com.evrebex.R;
import com.evrebex.ui.me.model.OnSelectListenr;

import java.util.ArrayList;

/**
 * Bottom sheet listing the feedback types by name. A tap closes it and passes the name and its
 * index in names to the listener.
 */
public class JYFeedBackWindow extends PopupWindow {

    public JYFeedBackWindow(Context context, ArrayList<String> names, final OnSelectListenr onSelectListenr) {
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_feedbacktype, null);
        LinearLayout allSelect = rootview.findViewById(R.id.all_select);
        ImageView cancel = rootview.findViewById(R.id.iv_close);
        LinearLayout typeList = rootview.findViewById(R.id.typelist);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{
                R.attr.icon_sheet_icon_guanbi
        });
        // Uses the theme's close icon, or the mipmap sheet_icon_guanbi when the theme sets none.
        int s = typedArray.getResourceId(0, R.mipmap.sheet_icon_guanbi);
        // recycle hands the TypedArray back, so it must not be read after this line.
        typedArray.recycle();
        ByImageLoaderUtils.getInstance().displayIMG(s, cancel, context);
        // Rows follow the order of names, so a tap on the second of [a, b, c] gives (b, 1), and an
        // empty list leaves the sheet with no rows.
        for (int i = 0; i < names.size(); i++) {
            final String name = names.get(i);
            // Copied into final locals so that each anonymous listener keeps its own row's values.
            final int position = i;
            // Reuses the institution list's row layout. It is inflated against typeList without
            // attaching, so it gets LinearLayout params, and addView attaches it afterwards.
            View item = LayoutInflater.from(context).inflate(R.layout.ad_institutionandkemu, typeList, false);
            ((TextView) item.findViewById(R.id.title_text)).setText(name);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing()) {
                        // The window closes before the listener runs.
                        JYFeedBackWindow.this.dismiss();
                    }
                    // A null listener is allowed, and a row then only closes the window.
                    if (onSelectListenr != null) {
                        onSelectListenr.select(name, position);
                    }
                }
            });
            typeList.addView(item);
        }
        setContentView(rootview);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    JYFeedBackWindow.this.dismiss();
                }
            }
        };
        // Taps on the root that no child consumes close the window.
        getContentView().setOnClickListener(close);
        cancel.setOnClickListener(close);
        allSelect.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popwindow_in_bottom));
        // Black at about 40% opacity, used as the dim layer behind the sheet.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void setShowBottom(View viewParent) {
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }
}
