// Stand-in for Android-PickerView (com.bigkoo.pickerview): called with the wheels' date after each wheel change.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
