/*
 * Handles a tap on a student row in the second-floor list and makes that student the default. A
 * tap on the current default does nothing. Otherwise every student is marked "0" and every row's
 * marker view is hidden, then the tapped one is marked "1" and shown, and the fragment saves the
 * choice.
 */
package com.evrebex.ui.index.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.evrebex.R
import com.evrebex.ui.index.bean.StudentInfo

import kotlin.jvm.internal.Ref

/**
 * The list is read through the reference on each click, so it always uses the fragment's current
 * list.
 */
internal class JYHomeFragmentSecondFloorClickListener(private val fragment: JYHomeFragment, private val studentInfos: Ref.ObjectRef<ArrayList<StudentInfo>>, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (studentInfos.element[index].is_default == "1") {
            return
        }
        var i = 0
        val n = studentInfos.element.size
        // Assumes the rows under secondRecyclerView match studentInfos in order and count.
        while (i < n) {
            studentInfos.element[i].is_default = "0"
            ((((fragment.rView!!.findViewById<View>(R.id.secondRecyclerView) as LinearLayout
                    ).getChildAt(i) as RelativeLayout
                    ).getChildAt(0) as RelativeLayout
                    ).getChildAt(5)
                    ).visibility = View.GONE

            i++
        }
        studentInfos.element[index].is_default = "1"
        ((((fragment.rView!!.findViewById<View>(R.id.secondRecyclerView) as LinearLayout
                ).getChildAt(index) as RelativeLayout
                ).getChildAt(0) as RelativeLayout
                ).getChildAt(5)
                ).visibility = View.VISIBLE
        fragment.setStudentDefault(studentInfos.element[index].id, studentInfos.element[index].name)
    }
}
