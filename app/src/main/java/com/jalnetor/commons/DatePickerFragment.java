/*
 * Shows a DatePickerDialog for a calendar's date and reports the chosen date to a listener. The
 * listener is either passed in or taken from the host activity. When the fragment is rebuilt
 * through the no-argument constructor, the calendar is read back from saved state, falling back to
 * the current date.
 */
package com.jalnetor.commons;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
    private Calendar calendar;
    private DatePickerDialog.OnDateSetListener listener;
    private static final String STATE_CALENDAR = "calendar";

    public DatePickerFragment() {
    }

    public DatePickerFragment(DatePickerDialog.OnDateSetListener listener) {
        this(Calendar.getInstance(), listener);
    }

    public DatePickerFragment(Calendar calendar, DatePickerDialog.OnDateSetListener listener) {
        this.calendar = calendar;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = CommonHelpers.getHostActivity(this);
        // calendar is null only after the no-argument constructor, which is the path used when the
        // fragment is re-created. The saved calendar is restored from the Bundle, or the current
        // date is used if none was saved.
        if (calendar == null) {
            calendar = savedInstanceState != null
                    ? (Calendar) savedInstanceState.getSerializable(STATE_CALENDAR) : null;
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
        }
        // A passed-in listener takes precedence. Otherwise the host activity is used if it
        // implements the callback; if not, the dialog gets a null listener.
        if (listener == null && activity instanceof DatePickerDialog.OnDateSetListener) {
            listener = (DatePickerDialog.OnDateSetListener) activity;
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog takes, so no adjustment
        // is made.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(activity, listener, year, month, day);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the calendar is persisted; the listener is not, so after recreation it comes from
        // the host activity alone.
        outState.putSerializable(STATE_CALENDAR, calendar);
    }
}
