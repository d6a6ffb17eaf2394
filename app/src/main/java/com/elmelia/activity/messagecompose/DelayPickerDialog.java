/*
 * Shows an AlertDialog of radio options for picking a send delay or an exact time. Each option is
 * tagged with a DelayInterval, or with a CustomDateMarker for the exact-time choice. Clicking an
 * option stores its tag in selected. The custom option also enables two text views whose pickers
 * edit the shared calendar. The OK button checks the choice through isSelectionValid and calls
 * back either with the interval or with the date. In show, buttons exist only after dialog.show(),
 * so the click wiring and the preselecting click come last.
 */
package com.elmelia.activity.messagecompose;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalnetor.commons.PickerDialogs;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messagecompose.SendDelay.DelayInterval;
import com.elmelia.helpers.AppHelper;

import java.util.Calendar;
import java.util.Date;

public class DelayPickerDialog {
	/**
	 * Holds the custom date and time, starting at the moment the dialog object is created. Picker
	 * callbacks write it, and refreshDateTime, validation and confirm read it.
	 */
	private Calendar calendar = Calendar.getInstance();

	private Button sendButton;
	private AlertDialog dialog;
	/**
	 * Tag of the last clicked option. It stays null until a click happens.
	 */
	private Object selected;
	private java.text.DateFormat timeFormat = DateFormat.getTimeFormat(CommonHelpers.getContext());
	private java.text.DateFormat dateFormat = DateFormat.getDateFormat(CommonHelpers.getContext());
	private LayoutBuilder optionsGroup;
	private LayoutBuilder dateView;
	private LayoutBuilder timeView;

	private DelayListener listener;

	// Tag of the option that lets the user pick an exact date and time.
	private static class CustomDateMarker {
	}

	/**
	 * When called from confirm, exactly one argument is non-null: the interval for preset options,
	 * or the date for the custom option.
	 */
	public static interface DelayListener {
		void onDelaySelected(SendDelay.DelayInterval delay, Date exactDate);
	}

	public void show(final Context context, DelayListener listener, SendDelay.DelayInterval aSelectedDelay,
			Date aSelectedDate) {
		this.listener = listener;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutBuilder layout = LayoutBuilder.wrap(new LinearLayout((context))).paddingAll(DimensionUtils.dipToPx(24))
				.paddingTop(DimensionUtils.dipToPx(8)).paddingBottom(DimensionUtils.dipToPx(8)).orientation(1);
		View v2 = layout.getView();

		LayoutBuilder scroll = LayoutBuilder.addChild(layout, new ScrollView(context)).matchBoth();

		LayoutBuilder options = LayoutBuilder.addChild(scroll, new LinearLayout(context)).orientation(1)
				.matchWidthWrapHeight();

		optionsGroup = LayoutBuilder.addChild(options, new RadioGroup(context)).matchBoth();

		final View.OnClickListener onClicked = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onOptionClicked(v);
			}
		};

		// Kept so it can be the default preselection when neither a delay nor a date is given.
		LayoutBuilder r0 = createOption(optionsGroup, "10 min. later", createMinutesTag(10), onClicked);
		createOption(optionsGroup, "15 min. later", createMinutesTag(15), onClicked);
		createOption(optionsGroup, "30 min. later", createMinutesTag(30), onClicked);
		createOption(optionsGroup, "30 min. later", createMinutesTag(30), onClicked);

		addDivider(context);

		createOption(optionsGroup, "1 hour later", createHoursTag(1), onClicked);
		createOption(optionsGroup, "2 hours later", createHoursTag(2), onClicked);
		createOption(optionsGroup, "4 hours later", createHoursTag(4), onClicked);

		addDivider(context);

		createOption(optionsGroup, "tomorrow", createDaysTag(1), onClicked);
		createOption(optionsGroup, "2 days later", createDaysTag(2), onClicked);
		createOption(optionsGroup, "4 days later", createDaysTag(4), onClicked);

		addDivider(context);

		createOption(optionsGroup, "1 week later", createWeeksTag(1), onClicked);
		createOption(optionsGroup, "2 weeks later", createWeeksTag(2), onClicked);

		addDivider(context);

		// Kept so that a given exact date preselects the custom option.
		LayoutBuilder r11 = createOption(optionsGroup, "Desired Time", new CustomDateMarker(), onClicked);

		// This row sits inside the RadioGroup with the dividers. That is why findCheckedOption
		// skips children that are not RadioButtons.
		LayoutBuilder editorLayout = LayoutBuilder.addChild(optionsGroup, new LinearLayout(context))
				.matchWidthWrapHeight().orientation(0).paddingLeft(AppHelper.TRACKED_PROPERTY_FAILED_COUNT);

		dateView = LayoutBuilder.addChild(editorLayout, new TextView(context)).wrapBoth()
				.paddingAll(AppHelper.TRACKED_PROPERTY_LOADED_COUNT).paddingRight(AppHelper.TRACKED_PROPERTY_DELETED_COUNT)
				.paddingLeft(AppHelper.TRACKED_PROPERTY_DELETED_COUNT);

		timeView = LayoutBuilder.addChild(editorLayout, new TextView(context)).wrapBoth()
				.paddingAll(AppHelper.TRACKED_PROPERTY_LOADED_COUNT).paddingLeft(AppHelper.TRACKED_PROPERTY_DELETED_COUNT);

		View selectedView = null;
		// A delay takes precedence over a date. If the delay matches no option, nothing is
		// preselected, selected stays null, and confirm will only disable OK.
		if (aSelectedDelay != null) {
			selectedView = findCheckedOption(optionsGroup.getViewGroup(), aSelectedDelay);
		} else if (aSelectedDate != null) {
			calendar.setTime(aSelectedDate);
			selectedView = r11.getView();
		} else {
			selectedView = r0.getView();
		}

		// Fills both texts before the dialog appears, using the given date or the creation time.
		refreshDateTime();

		timeView.onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						// Clearing the check leaves selected unchanged, so an edited time is still
						// validated as a custom choice.
						resetAndRefresh();
					}
				};
				PickerDialogs.showTimePicker(context, calendar, callback);
			}
		});

		dateView.onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						resetAndRefresh();
					}
				};
				DatePickerDialog d = PickerDialogs.showDatePicker(context, calendar, callback);
				DatePicker dp = d.getDatePicker();
				Date now = AppHelper.now();
				Date selectedTime = calendar.getTime();
				// The earliest selectable day is the earlier of now and the current calendar
				// value. For example, a preselected time from yesterday stays selectable instead
				// of being clamped to today.
				dp.setMinDate(DateUtils.gt(now, selectedTime) ? selectedTime.getTime() : now.getTime());
			}
		});

		// No listener is set here. The positive button gets its own click handler after show,
		// which stops the dialog from dismissing on OK when the choice is invalid.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);

		dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface v) {
				DelayPickerDialog.this.onDismissed();
			}
		});

		dialog.setView(v2, 0, 0, 0, 0);
		dialog.show();

		// BUTTON1 is the positive button. getButton only returns it once the dialog is shown, so
		// this must follow dialog.show().
		sendButton = dialog.getButton(DialogInterface.BUTTON1);

		dialog.getButton(DialogInterface.BUTTON1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		// performClick runs onOptionClicked. That sets selected, enables or disables the editors
		// and sets the OK state, which is why it must come after sendButton is assigned.
		if (selectedView != null) {
			((RadioButton) selectedView).performClick();
		}
	}

	/**
	 * Scans the RadioButtons in order and returns the first whose DelayInterval tag isSame as the
	 * requested delay. It returns null when none match.
	 */
	private View findCheckedOption(ViewGroup aOptionsGroup, DelayInterval aSelectedDelay) {
		ViewGroup g = optionsGroup.getViewGroup();
		int n = g.getChildCount();
		for (int i = 0; i < n; i++) {
			View v = g.getChildAt(i);
			if (v instanceof RadioButton) {
				Object t = v.getTag();
				if (t instanceof DelayInterval) {
					if (DelayInterval.isSame(aSelectedDelay, CommonHelpers.<DelayInterval>cast(t))) {
						return v;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Each option is a full-width 48dp radio button whose tag carries its meaning and whose click
	 * goes to the shared listener.
	 */
	private LayoutBuilder createOption(LayoutBuilder parent, String text, Object tag, View.OnClickListener listener) {
		Context context = parent.getContext();
		LayoutBuilder r = LayoutBuilder.addChild(parent, new AppCompatRadioButton(context)).matchWidthWrapHeight().text(text).tag(tag)
				.onClick(listener).setHeight(DimensionUtils.dipToPx(48)).gravity(Gravity.CENTER_VERTICAL);
		return r;
	}

	private Object createDefaultTag(int seconds) {
		DelayInterval i = new DelayInterval();
		i.seconds = seconds;
		return i;
	}

	private void addDivider(Context context) {
		LayoutBuilder.addChild(optionsGroup, new View(context)).matchWidthWrapHeight().setHeight(1)
				.backgroundColor(Color.GRAY).margin(DimensionUtils.dipToPx(8));
	}

	/**
	 * Both editors are disabled first and re-enabled only for the custom option, so switching away
	 * from it always locks them.
	 */
	private void onOptionClicked(View v) {
		CommonHelpers.setEnabledAll(false, dateView.getView(), timeView.getView());
		selected = CommonHelpers.getTagValue(v);
		if (selected instanceof CustomDateMarker) {
			CommonHelpers.setEnabledAll(true, dateView.getView(), timeView.getView());
		}

		updateSendButton();
	}

	/**
	 * Any preset tag is valid. A custom time must not be before the current instant: a time of
	 * 10:00 checked at 10:05 fails.
	 */
	private boolean isSelectionValid(Object aSelected, Calendar aDate) {
		if (aSelected == null) {
			return false;
		}

		if (aSelected instanceof CustomDateMarker) {
			return !aDate.before(Calendar.getInstance());
		} else {
			return true;
		}
	}

	/**
	 * This and the other create*Tag methods set a single unit field on a fresh DelayInterval. For
	 * example, createMinutesTag(10) gives minutes = 10.
	 */
	private Object createMinutesTag(int minutes) {
		DelayInterval i = new DelayInterval();
		i.minutes = minutes;
		return i;
	}

	private void onDismissed() {
		System.out.println(selected);
	}

	private Object createHoursTag(int hours) {
		DelayInterval i = new DelayInterval();
		i.hours = hours;
		return i;
	}

	/**
	 * Re-evaluated on every option click and every picker change, so OK follows the current
	 * choice.
	 */
	private void updateSendButton() {
		CommonHelpers.setEnabledAll(isSelectionValid(selected, calendar), sendButton);
	}

	private Object createDaysTag(int days) {
		DelayInterval i = new DelayInterval();
		i.days = days;
		return i;
	}

	/**
	 * Uses the device's locale date and time formats taken from the application context.
	 */
	private void refreshDateTime() {
		Date date = calendar.getTime();
		dateView.text(dateFormat.format(date));
		timeView.text(timeFormat.format(date));

	}

	private Object createWeeksTag(int weeks) {
		DelayInterval i = new DelayInterval();
		i.weeks = weeks;
		return i;
	}

	private void resetAndRefresh() {
		((RadioGroup) optionsGroup.getView()).clearCheck();
		refreshDateTime();
		updateSendButton();
	}

	/**
	 * Validates again, because a custom time can pass between picking and pressing OK. On failure,
	 * OK is disabled and the dialog stays open. A tag of any other type throws.
	 */
	protected void confirm() {
		if (isSelectionValid(selected, calendar)) {
			DelayInterval interval = null;
			Date exactDate = null;
			if (selected instanceof DelayInterval) {
				interval = CommonHelpers.cast(selected);
			} else if (selected instanceof CustomDateMarker) {
				exactDate = calendar.getTime();
			} else {
				throw new UnexpectedException();
			}
			listener.onDelaySelected(interval, exactDate);
			dialog.dismiss();
		} else {
			CommonHelpers.setEnabledAll(false, sendButton);
		}
	}
}
