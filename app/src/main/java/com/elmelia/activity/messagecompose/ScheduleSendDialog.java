/*
 * Shows a radio-button dialog for choosing when to send: either a fixed delay of minutes to weeks,
 * or a custom date and time set through pickers. Each option's tag is either a DelayInterval or a
 * CustomTimeTag, and a click stores that tag in the selected field. One shared calendar holds the
 * custom time and also seeds both pickers. The OK button is enabled only while the selection is
 * valid; a valid OK gives the listener either the interval or the date, never both, and then
 * closes the dialog. show must run first, since it creates every view the other methods use.
 */
package com.elmelia.activity.messagecompose;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.AppCompatRadioButton;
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

public class ScheduleSendDialog {
	private LayoutBuilder dateText;
	private LayoutBuilder timeText;
	private OnTimeChosenListener listener;

	/**
	 * Set to the moment this object is created; it serves both as the custom send time and as the
	 * starting value for the pickers.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Locale-aware formats taken from the app context, which refreshTexts uses for the two
	 * clickable labels.
	 */
	private java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(CommonHelpers.getAppContext());
	private java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(CommonHelpers.getAppContext());
	/**
	 * Tag of the last clicked option: a DelayInterval, a CustomTimeTag, or null before any click.
	 */
	private Object selected;
	private Button okView;
	private AlertDialog dialog;
	/**
	 * After show runs, this points at the RadioGroup, the innermost of the three nested
	 * containers; all options, dividers and the date/time row are children of it.
	 */
	private LayoutBuilder group;

	private void updateOkButton() {
		CommonHelpers.setEnabledAll(isSelectionValid(selected, calendar), okView);
	}

	/**
	 * A fixed delay is always valid, a null selection never is, and a custom time must not be
	 * earlier than now. Example: a custom time of 09:55 checked at 10:00 gives false, so OK is
	 * disabled.
	 */
	private boolean isSelectionValid(Object selected, Calendar calendar) {
		if (selected != null) {
			if (selected instanceof CustomTimeTag) {
				if (calendar.before(Calendar.getInstance())) {
					return false;
				}
			}

			return true;
		}

		return false;
	}

	public static interface OnTimeChosenListener {
		void onTimeChosen(DelayInterval interval, Date date);
	}

	public void show(final Context context, OnTimeChosenListener listener, DelayInterval interval, Date date) {
		this.listener = listener;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutBuilder root = LayoutBuilder.wrap(new LinearLayout(context)).paddingAll(DimensionUtils.dipToPx(24)).paddingTop(DimensionUtils.dipToPx(8)).paddingBottom(DimensionUtils.dipToPx(8)).orientation(LinearLayout.VERTICAL);
		View rootView = root.getView();

		// Each reassignment nests one level deeper: a ScrollView, then a vertical LinearLayout,
		// then the RadioGroup that keeps the options mutually exclusive.
		group = LayoutBuilder.addChild(root, new ScrollView(context)).matchBoth();
		group = LayoutBuilder.addChild(group, new LinearLayout(context)).orientation(LinearLayout.VERTICAL).matchWidthWrapHeight();
		group = LayoutBuilder.addChild(group, new RadioGroup(context)).matchBoth();

		View.OnClickListener onOptionClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = CommonHelpers.getTagValue(v);
				// The date and time labels are disabled for every option and re-enabled only for
				// the custom-time option, so the pickers can be opened only while that option is
				// chosen.
				CommonHelpers.setEnabledAll(false, dateText.getView(), timeText.getView());
				if (selected instanceof CustomTimeTag) {
					CommonHelpers.setEnabledAll(true, dateText.getView(), timeText.getView());
				}

				updateOkButton();
			}
		};

		LayoutBuilder option = createOption(group, "10 min. later", newMinutesTag(10), onOptionClick);
		createOption(group, "15 min. later", newMinutesTag(15), onOptionClick);
		createOption(group, "30 min. later", newMinutesTag(30), onOptionClick);
		createOption(group, "30 min. later", newMinutesTag(30), onOptionClick);
		addDivider(context);

		createOption(group, "1 hour later", newHoursTag(1), onOptionClick);
		createOption(group, "2 hours later", newHoursTag(2), onOptionClick);
		createOption(group, "4 hours later", newHoursTag(4), onOptionClick);
		addDivider(context);

		createOption(group, "tomorrow", newDaysTag(1), onOptionClick);
		createOption(group, "2 days later", newDaysTag(2), onOptionClick);
		createOption(group, "4 days later", newDaysTag(4), onOptionClick);
		addDivider(context);

		createOption(group, "1 week later", newWeeksTag(1), onOptionClick);
		createOption(group, "2 weeks later", newWeeksTag(2), onOptionClick);
		addDivider(context);

		LayoutBuilder option2 = createOption(group, "Desired Time", new CustomTimeTag(), onOptionClick);

		// The date/time row sits inside the RadioGroup right after the custom option and is
		// indented by GAP_LARGE, so it appears under that choice.
		LayoutBuilder row = LayoutBuilder.addChild(group, new LinearLayout(context)).matchWidthWrapHeight().orientation(LinearLayout.HORIZONTAL).paddingLeft(AppHelper.GAP_LARGE);
		dateText = LayoutBuilder.addChild(row, new TextView(context)).wrapBoth().paddingAll(AppHelper.GAP_MEDIUM).paddingRight(AppHelper.GAP_SMALL).paddingLeft(AppHelper.GAP_SMALL);
		timeText = LayoutBuilder.addChild(row, new TextView(context)).wrapBoth().paddingAll(AppHelper.GAP_MEDIUM).paddingLeft(AppHelper.GAP_SMALL);

		// The initial option is chosen as follows. If an interval is given, it is the option whose
		// DelayInterval matches it; this is null when none matches, which leaves nothing checked.
		// Otherwise, if a date is given, it is the custom option with the calendar moved to that
		// date. Otherwise it is the first 10-minute option.
		View view;
		if (interval != null) {
			view = findOptionView(group.getViewGroup(), interval);
		} else if (date != null) {
			calendar.setTime(date);
			view = option2.getView();
		} else {
			view = option.getView();
		}

		refreshTexts();

		timeText.onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Only the hour and minute change; the date fields stay as last set.
						calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
						calendar.set(Calendar.MINUTE, minute);
						resetSelection();
					}
				};

				PickerDialogs.showTimePicker(context, calendar, listener);
			}
		});

		dateText.onClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						resetSelection();
					}
				};

				DatePicker datePicker = PickerDialogs.showDatePicker(context, calendar, listener).getDatePicker();
				Date now = AppHelper.now();
				Date calDate = calendar.getTime();
				// The minimum date is the earlier of now and the current calendar value, so a
				// preset custom date that is already in the past stays inside the picker's range.
				// Example: with the calendar on yesterday and now being today, the minimum is
				// yesterday.
				datePicker.setMinDate((DateUtils.gt(now, calDate) ? calDate : now).getTime());
			}
		});

		// The listeners are null here because the positive button's click handler is replaced
		// after show, so OK runs onOkClicked, which closes the dialog only for a valid selection.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);

		dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				logSelected();
			}
		});
		dialog.setView(rootView, 0, 0, 0, 0);
		dialog.show();
		// The button exists only once the dialog is shown, and okView must be set before the
		// performClick below, because the option listener calls updateOkButton.
		okView = dialog.getButton(Dialog.BUTTON_POSITIVE);

		dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOkClicked();
			}
		});

		// Clicking the initial option programmatically runs the normal click path, which sets
		// selected, toggles the date/time labels and updates the OK state.
		if (view != null) {
			((RadioButton) view).performClick();
		}
	}

	/**
	 * Validity is checked again at click time because a custom time can pass into the past while
	 * the dialog is open; in that case OK is disabled and the listener is not called. Any tag
	 * other than the two known types throws UnexpectedException.
	 */
	protected void onOkClicked() {

		if (isSelectionValid(selected, calendar)) {
			DelayInterval interval = null;
			Date date = null;

			if (selected instanceof DelayInterval) {
				interval = CommonHelpers.cast(selected);
			} else {
				if (!(selected instanceof CustomTimeTag)) {
					throw new UnexpectedException();
				}
				date = calendar.getTime();
			}

			listener.onTimeChosen(interval, date);
			dialog.dismiss();
		} else {
			CommonHelpers.setEnabledAll(false, okView);
		}

	}

	private void refreshTexts() {
		Date date = calendar.getTime();

		dateText.text(dateFormat.format(date));
		timeText.text(timeFormat.format(date));
	}

	/**
	 * Each option is a 48dp radio button whose tag carries the value later read into selected;
	 * every option shares the same click listener.
	 */
	private LayoutBuilder createOption(LayoutBuilder parent, String text, Object tag, View.OnClickListener listener) {
		Context context = parent.getContext();
		return LayoutBuilder.addChild(parent, new AppCompatRadioButton(context)).matchWidthWrapHeight().text(text).tag(tag).onClick(listener).setHeight(DimensionUtils.dipToPx(48)).gravity(Gravity.CENTER_VERTICAL);
	}

	private void addDivider(Context context) {
		LayoutBuilder.addChild(group, new View(context)).matchWidthWrapHeight().setHeight(1).backgroundColor(Color.GRAY).margin(DimensionUtils.dipToPx(8));
	}

	private Object newSecondsTag(int seconds) {
		DelayInterval tag = new DelayInterval();
		tag.seconds = seconds;
		return tag;
	}

	private Object newMinutesTag(int minutes) {
		DelayInterval tag = new DelayInterval();
		tag.minutes = minutes;
		return tag;
	}

	private Object newHoursTag(int hours) {
		DelayInterval tag = new DelayInterval();
		tag.hours = hours;
		return tag;
	}

	private Object newDaysTag(int days) {
		DelayInterval tag = new DelayInterval();
		tag.days = days;
		return tag;
	}

	private Object newWeeksTag(int weeks) {
		DelayInterval tag = new DelayInterval();
		tag.weeks = weeks;
		return tag;
	}

	/**
	 * Scans only the direct RadioButton children of the RadioGroup, skipping the dividers and the
	 * date/time row. It returns the first child whose DelayInterval tag DelayInterval.isSame
	 * reports equal to interval, or null if none matches.
	 */
	private View findOptionView(ViewGroup parent, DelayInterval interval) {
		ViewGroup radioGroup = group.getViewGroup();
		int count = radioGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = radioGroup.getChildAt(i);
			if (child instanceof RadioButton) {
				Object tag = child.getTag();
				if (tag instanceof DelayInterval) {
					if (DelayInterval.isSame(interval, CommonHelpers.cast(tag))) {
						return child;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Marker tag for the custom-time option; only its type is ever checked.
	 */
	private static class CustomTimeTag {
	}

	/**
	 * Called after a picker sets a value. It unchecks every radio button without changing the
	 * selected field, then redraws the labels and re-evaluates OK against the updated calendar.
	 */
	private void resetSelection() {
		((RadioGroup) group.getView()).clearCheck();
		refreshTexts();
		updateOkButton();
	}

	/**
	 * Runs on every dismiss, whether by OK or cancel, and prints the last selected tag to standard
	 * output.
	 */
	private void logSelected() {
		System.out.println(selected);
	}

}
