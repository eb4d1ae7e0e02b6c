/*
 * A full-screen popup whose dimmed root holds a bottom sheet with a list and a cancel button. The
 * adapter is built on the same list object as data, so setData swaps entries in place and
 * notifies. The chosen row is kept by the adapter, and getId reads it from there.
 */
package com.evrebex.ui.growup.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.R;
import com.evrebex.ui.growup.adapter.JYInstitutionAndKeMuAdapter;
import com.evrebex.ui.growup.bean.InstitutionAndKeMu;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing institutions or subjects for the growth-record filter. The caller sets the
 * select listener on getAdapter(); getId() is the id of the row last chosen, "" (all) at first.
 */
public class JYInstitutionAndKeMuWindow extends PopupWindow {
    private JYInstitutionAndKeMuAdapter adapter;
    /**
     * The adapter is built on this list; setData() refills it.
     */
    private List<InstitutionAndKeMu> data = new ArrayList<>();

    public JYInstitutionAndKeMuWindow(Context context) {
        // Inflated with no parent, so the root's own layout_ attributes are ignored and the
        // window's size comes from setWidth and setHeight.
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_institutionandkemu, null);
        LinearLayout allSelect = rootview.findViewById(R.id.all_select);
        RecyclerView list = rootview.findViewById(R.id.selectlist);
        TextView cancel = rootview.findViewById(R.id.cancel);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The adapter keeps this exact list, which is why setData clears and refills it and never
        // assigns a new one.
        list.setAdapter(adapter = new JYInstitutionAndKeMuAdapter(R.layout.ad_institutionandkemu, data, context));
        setContentView(rootview);
        setWidth(LayoutParams.MATCH_PARENT);
        // Filling the screen makes the translucent background the dim layer, and taps on it reach
        // the root's click listener.
        setHeight(LayoutParams.MATCH_PARENT);
        // A focusable popup takes key events, so back closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Taps on the root that no child consumes close the window.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    JYInstitutionAndKeMuWindow.this.dismiss();
                }
            }
        });
        // The sheet slides up from the bottom as the window is drawn.
        allSelect.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popwindow_in_bottom));
        // ARGB black at alpha 0x66, which is 102 of 255 or about 40% opacity.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    JYInstitutionAndKeMuWindow.this.dismiss();
                }
            }
        });
    }

    public JYInstitutionAndKeMuAdapter getAdapter() {
        return adapter;
    }

    public String getId() {
        // Follows whatever the adapter's select handling last stored.
        return adapter.getId();
    }

    /**
     * The items are copied in, so later changes to the passed list don't show until setData is
     * called again.
     */
    public void setData(ArrayList<InstitutionAndKeMu> list) {
        data.clear();
        data.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setShowBottom(View viewParent) {
        // Shown at the bottom of viewParent's window with no offset.
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }
}
