/*
 * Bottom popup for handing in work. It lists a remark entry and then attached files in a
 * RecyclerView, and passes the upload and submit clicks to listeners supplied by the caller. The
 * data list starts with one REMARK item. setListData appends files and puts a FILE_T item ahead of
 * the first batch, while reSet restores the single-remark state. getData hands out the live list
 * itself.
 */
package com.evrebex.ui.studycenter.window;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.zenlenix.utils.ByImageLoaderUtils;
import co.zenlenix.utils.ByL;

import com.evrebex.R;
import com.evrebex.ui.studycenter.adapter.JYSubmitWorkAdapter;
import com.evrebex.ui.studycenter.bean.SubmitWork;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkWindow extends PopupWindow {
    JYSubmitWorkAdapter jySubmitWorkAdapter;
    /**
     * Backing list for the adapter; its first entry is the REMARK item that the constructor adds
     * and reSet adds again.
     */
    List<SubmitWork> data = new ArrayList<>();
    TextView submit;

    public HomeWorkWindow(final Context context, final View.OnClickListener onClickListener, View.OnClickListener goFileListener) {
        // Keeps the popup from being resized or panned when the soft keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_work, null);
        LinearLayout allSelect = rootview.findViewById(R.id.all_select);
        ImageView cancel = rootview.findViewById(R.id.iv_close);
        final ImageView upicon = rootview.findViewById(R.id.upicon);
        RelativeLayout gofile = rootview.findViewById(R.id.gofile);
        RecyclerView datumList = rootview.findViewById(R.id.datumList);
        submit = rootview.findViewById(R.id.finished);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{
                R.attr.icon_icon_shangchuan,R.attr.icon_sheet_icon_guanbi
        });
        int uploadicon = typedArray.getResourceId(0,R.mipmap.icon_shangchuan);
        int closeicon = typedArray.getResourceId(1,R.mipmap.sheet_icon_guanbi);
        typedArray.recycle();
        ByImageLoaderUtils.getInstance().displayIMG(uploadicon,upicon, context);
        ByImageLoaderUtils.getInstance().displayIMG(closeicon,cancel, context);
        setContentView(rootview);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        allSelect.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popwindow_in_bottom));
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    HomeWorkWindow.this.dismiss();
                }
                // Closing with the cancel icon discards any added files, so reopening starts from
                // the remark entry alone.
                reSet();
            }
        });
        // The caller handles both the file-picking and the submit clicks; this class only hosts
        // the views.
        gofile.setOnClickListener(goFileListener);
        submit.setOnClickListener(onClickListener);
        datumList.setLayoutManager(new LinearLayoutManager(context));
        datumList.setAdapter(jySubmitWorkAdapter = new JYSubmitWorkAdapter(context, data));
        data.add(new SubmitWork(SubmitWork.Companion.getREMARK(), ""));
    }

    public void setListData(List<SubmitWork> list) {
        // FILE_T is added only when data holds just the remark and the new list is non-empty. For
        // example, [REMARK] plus 2 files gives [REMARK, FILE_T, f1, f2], size 4, and a later call
        // with 1 file gives size 5 with no second FILE_T.
        if (data.size() == 1 && list.size() > 0)
            data.add(new SubmitWork(SubmitWork.Companion.getFILE_T()));
        data.addAll(list);
        // Logs the entry count after the append, which includes the remark and FILE_T items.
        ByL.e("添加后文件的数量" + data.size());
        jySubmitWorkAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the window's own list, not a copy, so changes the caller makes show up after the
     * next refresh.
     */
    public List<SubmitWork> getData() {
        return data;
    }

    /**
     * Clears everything and adds back the single remark entry, then refreshes the adapter.
     */
    public void reSet() {
        data.clear();
        data.add(new SubmitWork(SubmitWork.Companion.getREMARK(), ""));
        jySubmitWorkAdapter.notifyDataSetChanged();
    }

    public void setShowBottom(View viewParent) {
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }
}
