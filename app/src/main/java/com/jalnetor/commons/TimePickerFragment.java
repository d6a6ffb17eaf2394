/*
 * Shows a TimePickerDialog for a calendar's hour and minute and delivers the result to a listener,
 * falling back to the host activity when none is given. The calendar is not saved across
 * recreation.
 */
package com.jalnetor.commons;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {
    private Calendar calendar;
    private TimePickerDialog.OnTimeSetListener listener;

    public TimePickerFragment() {
        // The no-argument path uses the current time. A re-created fragment therefore opens at the
        // current time, not at the originally requested one.
        this(Calendar.getInstance(), null);
    }

    public TimePickerFragment(TimePickerDialog.OnTimeSetListener listener) {
        this(Calendar.getInstance(), listener);
    }

    public TimePickerFragment(Calendar calendar, TimePickerDialog.OnTimeSetListener listener) {
        this.calendar = calendar;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = CommonHelpers.getHostActivity(this);
        // Uses the host activity as the listener only if none was supplied and it implements
        // OnTimeSetListener; otherwise the listener stays null.
        if (listener == null && activity instanceof TimePickerDialog.OnTimeSetListener) {
            listener = (TimePickerDialog.OnTimeSetListener) activity;
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // 12- versus 24-hour display follows the device setting read from the activity.
        return new TimePickerDialog(activity, listener, hour, minute, DateFormat.is24HourFormat(activity));
    }
}
