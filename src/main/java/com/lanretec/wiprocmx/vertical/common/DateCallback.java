/*
 * Callback through which a date picker hands back the chosen year, month and day.
 */
package com.lanretec.wiprocmx.vertical.common;

import android.widget.DatePicker;

public interface DateCallback {
    void populateSetDate(DatePicker picker, int year, int month, int day);
}
