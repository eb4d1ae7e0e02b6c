// Stand-in for Android-PickerView (com.bigkoo.pickerview): a date wheel picker shown in the decor view.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView {
    private static final int[] WHEEL_IDS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
    private final PickerOptions options;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final FrameLayout contentContainer;
    private final WheelView[] wheels = new WheelView[6];
    private final Calendar start;
    private final Calendar end;
    private View clickView;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        decorView = options.decorView != null ? options.decorView
                : (ViewGroup) ((Activity) options.context).findViewById(android.R.id.content);
        rootView = new FrameLayout(options.context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(options.outSideColor);
        rootView.setOnClickListener(v -> {
            if (options.cancelable) dismiss();
        });
        contentContainer = new FrameLayout(options.context);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        LayoutInflater.from(options.context).inflate(options.layoutRes, contentContainer);
        if (options.customListener != null) options.customListener.customLayout(contentContainer);
        contentContainer.findViewById(R.id.timepicker).setBackgroundColor(options.bgColorWheel);

        start = copy(options.startDate, 1900, 0, 1);
        end = copy(options.endDate, 2100, 11, 31);
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (date.before(start)) date = (Calendar) start.clone();
        if (date.after(end)) date = (Calendar) end.clone();

        for (int i = 0; i < 6; i++) {
            final int index = i;
            WheelView wheel = contentContainer.findViewById(WHEEL_IDS[i]);
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheel.setLabel(options.labels[i]);
            wheel.isCenterLabel(options.isCenterLabel);
            wheel.setTextSize(options.textSizeContent);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setDividerColor(options.dividerColor);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.setTextXOffset(options.textXOffsets[i]);
            wheel.setOnItemSelectedListener(item -> onWheelChanged(index));
            wheels[i] = wheel;
        }
        wheels[3].setItems(numbers(0, 23));
        wheels[4].setItems(numbers(0, 59));
        wheels[5].setItems(numbers(0, 59));
        wheels[0].setItems(numbers(start.get(Calendar.YEAR), end.get(Calendar.YEAR)));
        wheels[0].setCurrentItem(date.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        refreshMonths(date.get(Calendar.MONTH));
        refreshDays(date.get(Calendar.DAY_OF_MONTH));
        wheels[3].setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        wheels[4].setCurrentItem(date.get(Calendar.MINUTE));
        wheels[5].setCurrentItem(date.get(Calendar.SECOND));
        setKeyBackCancelable(true);
    }

    private static Calendar copy(Calendar c, int year, int month, int day) {
        Calendar r = Calendar.getInstance();
        if (c != null) r.setTimeInMillis(c.getTimeInMillis());
        else r.set(year, month, day);
        return r;
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(String.valueOf(i));
        return list;
    }

    private int value(int wheel) {
        return Integer.parseInt(wheels[wheel].getItem(wheels[wheel].getCurrentItem()));
    }

    private void refreshMonths(int month) {
        int min = value(0) == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : 0;
        int max = value(0) == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) : 11;
        wheels[1].setItems(numbers(min + 1, max + 1));
        wheels[1].setCurrentItem(Math.max(min, Math.min(max, month)) - min);
    }

    private void refreshDays(int day) {
        int year = value(0);
        int month = value(1) - 1;
        Calendar c = Calendar.getInstance();
        c.set(year, month, 1);
        int min = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int max = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH)
                ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        wheels[2].setItems(numbers(min, max));
        wheels[2].setCurrentItem(Math.max(min, Math.min(max, day)) - min);
    }

    private void onWheelChanged(int index) {
        int month = value(1) - 1;
        int day = value(2);
        if (index == 0) refreshMonths(month);
        if (index <= 1) refreshDays(day);
        if (options.timeSelectChangeListener != null) options.timeSelectChangeListener.onTimeSelectChanged(getDate());
    }

    private Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
        return c.getTime();
    }

    public void show(boolean withAnim) {
        if (rootView.getParent() != null) return;
        decorView.addView(rootView);
        rootView.requestFocus();
        if (withAnim) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(300);
            contentContainer.startAnimation(in);
        }
    }

    public void show(View v, boolean withAnim) {
        clickView = v;
        show(withAnim);
    }

    public void dismiss() {
        // The view is removed at once with no exit animation, whereas the library's dismiss plays
        // an out-animation before removing the view when animation is on.
        decorView.removeView(rootView);
    }

    public void returnData() {
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(getDate(), clickView);
    }

    public void setKeyBackCancelable(boolean isCancelable) {
        rootView.setFocusable(isCancelable);
        rootView.setFocusableInTouchMode(isCancelable);
        rootView.setOnKeyListener(isCancelable ? (v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
            dismiss();
            return true;
        } : null);
    }
}
