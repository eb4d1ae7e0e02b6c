package com.evrebex.ui.me.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrebex.R;
import com.evrebex.ui.index.bean.StudentInfo;
import com.evrebex.ui.me.adapter.JYStudentInfoAdapter;
import com.evrebex.ui.me.model.OnSelectStudentListenr;

import java.util.ArrayList;

/**
 * Drop-down list of the students to switch to. Tapping a name calls the listener and closes the
 * window (JYStudentInfoAdapter does both).
 */
public class ChangeStudentWindow extends PopupWindow {

    public ChangeStudentWindow(Context context, ArrayList<StudentInfo> students,
                               OnSelectStudentListenr onSelectStudentListenr) {
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_changestudent, null);
        RecyclerView studentList = rootview.findViewById(R.id.studentlist);
        studentList.setLayoutManager(new LinearLayoutManager(context));
        studentList.setAdapter(new JYStudentInfoAdapter(R.layout.ad_changestudent, students,
                onSelectStudentListenr, this));
        setContentView(rootview);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for a tap outside to close the window.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
