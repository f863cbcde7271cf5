/*
 * Callback through which a time picker hands back the chosen hour, minute and second.
 */
package com.lanretec.wiprocmx.vertical.common;

import android.widget.TimePicker;

public interface TimeCallback {
    void populateSetTime(TimePicker picker, int hour, int minute, int second);
}
