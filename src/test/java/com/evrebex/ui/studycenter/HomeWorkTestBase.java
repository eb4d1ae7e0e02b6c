package com.evrebex.ui.studycenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evrebex.AppTestBase;
import com.evrebex.R;
import com.evrebex.ui.index.fragment.JYClassListFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Opens a class hour's homework and materials screen (JYHomeWorkAndDataActivity) from the study centre. */
public abstract class HomeWorkTestBase extends AppTestBase {
    protected Activity main;

    /**
     * Logs in as the paying parent and taps a button (R.id.homework or R.id.classDatum) of the first class
     * of today (day 0: h101, ended) or yesterday (day -1: h106, finished) in the study centre.
     */
    protected Activity openHomework(int day, int button) {
        main = loginAs("13900000001");
        return openFromRow(day, button);
    }

    /** Taps the button of the day's first class on the main screen; returns the screen it opens. */
    protected Activity openFromRow(int day, int button) {
        if (day == -1) click(((ViewGroup) main.findViewById(R.id.getDateList)).getChildAt(0));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        JYClassListFragment page = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof JYClassListFragment && ((JYClassListFragment) f).getDate().equals(date)) page = (JYClassListFragment) f;
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        waitFor("the day's classes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        list.scrollToPosition(0);
        idle();
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(button));
        return next(main);
    }

    /** The view of a page of the screen's pager. */
    protected static View page(Activity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.dateView);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }
}
