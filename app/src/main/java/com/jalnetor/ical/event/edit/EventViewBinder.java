/*
 * Fills the activity's shared EventFormViews from a parsed event and wires the listeners that keep
 * the form consistent. bind is the entry point: it looks the views up once, copies the text fields
 * and sets the four date and time pickers. It then shows or hides the optional spinners depending
 * on which event fields are null, rebuilds the guest rows and builds the clickable link line.
 * After binding, the pickers report edits to dateChangeListener and the zone spinner reports to
 * timeZoneListener, which rewrites both picker pairs. alignLabelWidths is called separately and
 * needs views that are already laid out.
 */
package com.jalnetor.ical.event.edit;

import static com.jalnetor.commons.di.ServiceLocator.get;
import static com.jalnetor.commons.utils.CommonHelpers.copyToList;
import static com.jalnetor.commons.utils.CommonHelpers.findView;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.filebrowser.util.StringResolver.getColor;
import static com.jalnetor.filebrowser.util.StringResolver.getString;
import static com.jalnetor.ical.commons.ViewUtils.showOrHide;
import static com.jalnetor.ical.util.CalendarUtils.combineDateTime;
import static com.jalnetor.ical.util.CalendarUtils.toDefaultZone;
import static com.jalnetor.ical.util.CalendarUtils.toZone;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.ical.AppConstants;
import com.jalnetor.ical.activity.EventViewActivity;
import com.jalnetor.ical.base.ParseResult;
import com.jalnetor.ical.calendar.TimeZoneHelper;
import com.jalnetor.ical.form.EventFormViews;
import com.jalnetor.ical.model.Attendee2;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.callback.DateTimeListener;
import com.jalnetor.ical.callback.LinkClickEvent;
import com.jalnetor.ical.listeners.TimeZoneChangeListener;
import com.jalnetor.ical.commons.DateTimePicker;
import com.jalnetor.ical.commons.MyDatePicker;
import com.jalnetor.ical.commons.MyTimePicker;
import com.jalnetor.ical.spinners.AccountSpinner;
import com.jalnetor.ical.spinners.BusyStatusSpinner;
import com.jalnetor.ical.spinners.RecurrenceSpinner;
import com.jalnetor.ical.spinners.TimeBlockSpinner;
import com.jalnetor.ical.spinners.TimeZoneSpinner;
import com.jalnetor.ical.spinners.VisibilitySpinner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventViewBinder {
	private final EventViewActivity activity;
	private final EventFormViews views;

	public EventViewBinder(EventViewActivity activity) {
		this.activity = activity;
		// The same views object is filled by findViews and read by every bind step.
		views = activity.getViews();
	}

	/**
	 * Checking all-day hides both time pickers; unchecking shows them again.
	 */
	CompoundButton.OnCheckedChangeListener allDayListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			showOrHide(views.startTime, !isChecked);
			showOrHide(views.endTime, !isChecked);
		}
	};
	/**
	 * Runs the start pair and then the end pair through the same conversion. The counter index is
	 * 0 for start and 1 for end.
	 */
	private TimeZoneChangeListener timeZoneListener = new TimeZoneChangeListener() {
		@Override
		public void onTimeZoneChanged(TimeZone oldTz, TimeZone newTz) {
			Calendar a = combineDateTime(views.startDate, views.startTime);
			Calendar b = combineDateTime(views.endDate, views.endTime);

			int index = 0;
			for (int i = 0; i < 2; i++) {
				Date localTime = null;
				if (index == 0)
					localTime = a.getTime();
				else
					localTime = b.getTime();

				// The combined instant goes through toZone with the old zone, then toDefaultZone
				// with the new zone. The result is written back to both the date picker and the
				// time picker of its pair.
				localTime = toZone(localTime, oldTz);
				localTime = toDefaultZone(localTime, newTz);

				if (index == 0) {
					views.startDate.setDate(localTime);
					views.startTime.setDate(localTime);
				} else {
					views.endDate.setDate(localTime);
					views.endTime.setDate(localTime);
				}
				index++;
			}

		}
	};
	/**
	 * Repairs the range only when start is later than end. Calendar.compareTo returns 1 only in
	 * that case, so an equal start and end is left alone.
	 */
	private DateTimeListener dateChangeListener = new DateTimeListener() {
		@Override
		public void onDateTimeSet(DateTimePicker picker, Date date) {
			Calendar a = combineDateTime(views.startDate, views.startTime);
			Calendar b = combineDateTime(views.endDate, views.endTime);

			if (a.compareTo(b) != 1)
				return;

			// For example, with the start time moved to 10:00 while the end is 09:00 on the same
			// day, the end time becomes 10:30.
			if (picker == views.startTime) {
				a.add(Calendar.MINUTE, 30);
				views.endTime.setDate(a);
			} else if (picker == views.endTime) {
				b.add(Calendar.DATE, 1);
				views.endDate.setDate(b);
			} else if (picker == views.startDate) {
				// The end date is copied from the start. If the end is still earlier, because its
				// time of day is, the end time is also copied from the start.
				views.endDate.setDate(a);
				Calendar startCal = combineDateTime(views.startDate, views.startTime);
				Calendar endCal = combineDateTime(views.endDate, views.endTime);
				if (startCal.compareTo(endCal) == 1)
					views.endTime.setDate(startCal);
			} else if (picker == views.endDate) {
				// The mirror case: the start date takes the end date, and the start time is pulled
				// back to the end time if needed.
				views.startDate.setDate(b);
				Calendar startCal = combineDateTime(views.startDate, views.startTime);
				Calendar endCal = combineDateTime(views.endDate, views.endTime);
				if (startCal.compareTo(endCal) == 1)
					views.startTime.setDate(endCal);
			}
		}
	};

	private void bindAllDay(CalendarEvent event) {
		views.allDayCheck.setOnCheckedChangeListener(allDayListener);
		// Setting a listener does not apply the current state, so it is called directly with the
		// event's flag to set the initial visibility of the time fields.
		allDayListener.onCheckedChanged(null, event.allDay);
	}

	private void findViews() {
		// A non-null titleEdit means the lookups were already done, so repeated bind calls reuse
		// the same views. Each cast fails with ClassCastException if an id points to a view of
		// another type.
		if (views.titleEdit != null)
			return;

		views.calendarSpinner = (Spinner) findView(activity, AppConstants.calendarSpinnerId);
		views.titleEdit = (EditText) findView(activity, AppConstants.titleEditId);
		views.descriptionEdit = (EditText) findView(activity, AppConstants.descriptionEditId);
		views.locationEdit = (EditText) findView(activity, AppConstants.locationEditId);
		views.extraEdit = (EditText) findView(activity, AppConstants.extraEditId);
		views.replySpinner = (Spinner) findView(activity, AppConstants.replySpinnerId);

		// Start date row
		views.startDate = (MyDatePicker) findView(activity, AppConstants.startDateId);
		views.startTime = (MyTimePicker) findView(activity, AppConstants.startTimeId);

		// End date row
		views.endDate = (MyDatePicker) findView(activity, AppConstants.endDateId);
		views.endTime = (MyTimePicker) findView(activity, AppConstants.endTimeId);

		// Supplemental date rows
		views.allDayCheck = (CheckBox) findView(activity, AppConstants.allDayCheckId);
		views.zoneLabel = (TextView) findView(activity, AppConstants.zoneLabelId);
		views.zoneSpinner = (Spinner) findView(activity, AppConstants.zoneSpinnerId);

		views.availabilitySpinner = (Spinner) findView(activity, AppConstants.availabilitySpinnerId);
		views.availabilityLabel = (TextView) findView(activity, AppConstants.availabilityLabelId);

		views.accessSpinner = (Spinner) findView(activity, AppConstants.accessSpinnerId);
		views.accessLabel = (TextView) findView(activity, AppConstants.accessLabelId);

		views.repeatSpinner = (Spinner) findView(activity, AppConstants.repeatSpinnerId);
		views.repeatLabel = (TextView) findView(activity, AppConstants.repeatLabelId);

		views.guestLayout = (RelativeLayout) findView(activity, AppConstants.guestLayoutId);

		views.cancelButton = (TextView) findView(activity, AppConstants.cancelButtonId);
		views.saveButton = (TextView) findView(activity, AppConstants.saveButtonId);
	}

	private void bindAccount(ParseResult result) {
		AccountSpinner spinner = new AccountSpinner(activity, views.calendarSpinner);
		spinner.setAccount(result);
	}

	private void bindAttendees(CalendarEvent event) {
		List<Attendee2> attendees = null;
		boolean visible = false;
		// Guests are shown only when the organizer is self and the copied list is non-empty.
		if (event.isOrganizerSelf()) {
			attendees = copyToList(event.guests);
			visible = !attendees.isEmpty();
		}
		showOrHide(views.repeatLabel, visible);
		showOrHide(views.guestLayout, visible);
		// Clearing runs before the early return, so rebinding never stacks old rows under new
		// ones, and a hidden layout stays empty.
		views.guestLayout.removeAllViews();
		if (!visible)
			return;

		ChoiceRowBuilder rows = new ChoiceRowBuilder(activity, views.guestLayout);
		rows.addRows(attendees);
	}

	private void bindLinkText() {
		TextView view = (TextView) findView(activity, AppConstants.linkTextId);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// The string must contain a pair of braces, or a RuntimeException is thrown. The braces
		// are dropped and the text between them becomes the link.
		String text = getString(AppConstants.linkTextStringId);

		// Make clickable hyperlink
		int startText = text.indexOf("{");
		if (startText == -1)
			throw new RuntimeException();
		int endText = text.indexOf("}", startText);
		if (endText == -1)
			throw new RuntimeException();
		ssb.append(text.substring(0, startText));
		ssb.append(text.substring(startText + 1, endText));
		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				get(EventBus.class).fire(LinkClickEvent.class).onLinkClicked();
			}
		}, startText, endText - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// This appends " now" in the example. When the closing brace is the last character,
		// nothing follows it and nothing is appended.
		if (text.length() - endText > 1)
			ssb.append(text.substring(endText + 1));

		view.setText(ssb);
		// Without LinkMovementMethod, taps would not reach the ClickableSpan.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setLinkTextColor(getColor(AppConstants.linkColorId));
	}

	private void bindReminders(CalendarEvent event) {
		RecurrenceSpinner spinner = new RecurrenceSpinner(activity, views.repeatSpinner);
		spinner.attachToSpinner();
		spinner.setEvent(event);
	}

	private void bindAlarm(CalendarEvent event) {
		// With no access level, both the access spinner and its label are removed from the layout.
		if (event.accessLevel == null) {
			views.accessSpinner.setVisibility(View.GONE);
			views.accessLabel.setVisibility(View.GONE);
		} else {
			VisibilitySpinner spinner = new VisibilitySpinner(activity, views.accessSpinner);
			spinner.attachToSpinner();
			spinner.selectVisibility(event.accessLevel);
		}
	}

	private void bindRepeat(CalendarEvent event) {
		// The same rule applies to the availability spinner and its label when availability is
		// null.
		if (event.availability == null) {
			views.availabilitySpinner.setVisibility(View.GONE);
			views.availabilityLabel.setVisibility(View.GONE);
		} else {
			BusyStatusSpinner spinner = new BusyStatusSpinner(activity, views.availabilitySpinner);
			spinner.attachToSpinner();
			spinner.selectBusyStatus(event.availability);
		}
	}

	private void bindDates(CalendarEvent event) {
		// All four pickers share dateChangeListener, which tells them apart by identity.
		views.startDate.setDate(event.start);
		views.startDate.setDateChangeListener(dateChangeListener);

		views.startTime.setDate(event.start);
		views.startTime.setDateChangeListener(dateChangeListener);

		views.endDate.setDate(event.end);
		views.endDate.setDateChangeListener(dateChangeListener);

		views.endTime.setDate(event.end);
		views.endTime.setDateChangeListener(dateChangeListener);

		views.allDayCheck.setChecked(event.allDay);

		TimeZoneSpinner spinner = new TimeZoneSpinner(activity, views.zoneSpinner, TimeZoneHelper.listZones(), timeZoneListener);
		// The zone spinner starts at the device default zone and reports changes to
		// timeZoneListener.
		spinner.setZone(TimeZone.getDefault());
	}

	private void bindCalendarSpinner(CalendarEvent event) {
		// Only the organizer sees the reply spinner, preselected with event.me.replyStatus. For
		// others, the spinner and its label are hidden.
		if (event.isOrganizerSelf()) {
			TimeBlockSpinner spinner = new TimeBlockSpinner(activity, views.replySpinner);
			spinner.attachToSpinner();
			spinner.selectTimeBlock(event.me.replyStatus);
		} else {
			views.replySpinner.setVisibility(View.GONE);
			findView(activity, AppConstants.replyLabelId).setVisibility(View.GONE);
		}
	}

	private void bindOrganizer(CalendarEvent event) {
		String text = event.isOrganizerSelf() ? "me" : event.organizer.displayName();
		views.extraEdit.setText(text);
	}

	/**
	 * Only direct children of the form layout are scanned. EditText, CheckBox and button-like
	 * views are TextView subclasses, so they count too unless their width is MATCH_PARENT.
	 * getWidth is 0 before layout, so this must run after measuring. Example: widths 80, 120 and
	 * 95 all become 120.
	 */
	public void alignLabelWidths() {
		ViewGroup vg = (ViewGroup) findView(activity, AppConstants.formLayoutId);
		List<TextView> list = newArrayList();
		int dx = 0;
		for (int i = 0; i < vg.getChildCount(); i++) {
			View v = vg.getChildAt(i);
			if (!(v instanceof TextView))
				continue;

			TextView view = (TextView) v;
			if (v.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT)
				continue;
			list.add(view);
			int w = view.getWidth();
			if (w > dx)
				dx = w;
		}

		// Widths are set in a second pass, because the maximum is only known once every child has
		// been scanned.
		for (TextView view : list) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = dx;
			view.setLayoutParams(params);
		}
	}

	public void bind(ParseResult result) {
		// findViews must run first, because every later step reads fields it fills.
		findViews();
		bindAllDay(result.event);
		CalendarEvent event = result.event;
		bindAccount(result);
		views.titleEdit.setText(event.title);
		views.descriptionEdit.setText(event.description);
		views.locationEdit.setText(event.location);
		bindOrganizer(event);
		bindDates(event);
		bindCalendarSpinner(event);
		bindRepeat(event);
		bindAlarm(event);
		bindReminders(event);
		bindAttendees(event);
		bindLinkText();

		// Keeps the keyboard hidden when the form first gains focus.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
