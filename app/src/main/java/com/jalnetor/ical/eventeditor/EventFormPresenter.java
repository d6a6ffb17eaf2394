/*
 * Fills the event editing form from a calendar event and wires its pickers to the companion
 * listeners. bind looks the widgets up once into the activity's form object. The all-day, date and
 * time-zone listeners later read that object through the package-visible views field. bind then
 * sets each field, or hides a field and its label when the event lacks the value, makes the link
 * line clickable and lays out attendee rows. matchLabelWidths is called separately and only has an
 * effect after layout.
 */
package com.jalnetor.ical.eventeditor;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.filebrowser.res.ResourceUtils;
import com.jalnetor.ical.Prefs;
import com.jalnetor.ical.activity.EventViewActivity;
import com.jalnetor.ical.commons.MyDatePicker;
import com.jalnetor.ical.commons.MyTimePicker;
import com.jalnetor.ical.commons.ViewUtils;
import com.jalnetor.ical.listeners.DateChangeListener;
import com.jalnetor.ical.listeners.TimeZoneChangeListener;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.event.Attendee2;
import com.jalnetor.ical.model.event.Event;
import com.jalnetor.ical.model.form.EventFormLayout;
import com.jalnetor.ical.spinner.AccountSpinner;
import com.jalnetor.ical.spinner.CalendarTypeSpinner;
import com.jalnetor.ical.spinner.FreeBusySpinner;
import com.jalnetor.ical.spinner.RecurrenceSpinner;
import com.jalnetor.ical.spinner.ReminderSpinner;
import com.jalnetor.ical.spinner.TimeZoneSpinner;

import java.util.List;
import java.util.TimeZone;

public class EventFormPresenter {

	private final EventViewActivity activity;
	/**
	 * Package-visible so bindAllDay can call it directly to apply the initial state.
	 */
	CompoundButton.OnCheckedChangeListener allDayListener = new AllDayToggleListener(this);
	private TimeZoneChangeListener timeZoneListener = new TimeZoneShiftListener(this);
	private DateChangeListener dateChangeListener = new DatePickerChangeListener(this);
	/**
	 * Shared with the listeners; its widget fields stay null until findViews fills them.
	 */
	final EventFormLayout views;

	public EventFormPresenter(EventViewActivity activity) {
		this.activity = activity;
		views = activity.getForm();
	}

	public void bind(CalendarEvent event) {
		// Must come first: every later step and every listener reads the widgets it stores.
		findViews();

		bindAllDay(event.details);

		Event e = event.details;
		bindAccount(event);
		views.title.setText(e.title);
		views.description.setText(e.description);
		views.location.setText(e.location);
		bindOwner(e);
		bindDates(e);
		bindOrganizer(e);
		bindContacts(e);
		bindAttachments(e);
		bindReminders(e);
		bindAttendees(e);
		bindLinkText();

		// Keeps the soft keyboard hidden when the form opens, even though a text field may have
		// focus.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void bindAllDay(Event e) {
		views.allDay.setOnCheckedChangeListener(allDayListener);
		// The listener is called by hand with a null button, which it ignores, so the event's
		// all-day state applies now; the checkbox itself fires only on a change.
		allDayListener.onCheckedChanged(null, e.wholeDay);
	}

	// Gives all fixed-width labels of the form the width of the widest one
	public void matchLabelWidths() {
		ViewGroup group = (ViewGroup) CollectionUtils.findView(activity, Prefs.formLayout);
		List<TextView> list = CollectionUtils.newList();
		int max = 0;
		// Only direct TextView children count, and labels that fill the parent are skipped so they
		// keep stretching.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (!(child instanceof TextView))
				continue;
			TextView v = (TextView) child;
			if (child.getLayoutParams().width == ViewGroup.LayoutParams.FILL_PARENT)
				continue;
			list.add(v);
			// getWidth is 0 until the views have been laid out, so calling this earlier sets every
			// collected label to width 0.
			int w = v.getWidth();
			if (w > max)
				max = w;
		}

		for (TextView v : list) {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			// Example: widths 80, 120 and 95 all become 120.
			params.width = max;
			v.setLayoutParams(params);
		}
	}

	private void bindAttendees(Event e) {
		boolean visible = false;
		List<Attendee2> attendees = null;
		// Attendees are listed only when the user is the organizer and the guest list is not
		// empty; otherwise the list stays null and is never used.
		if (e.isOrganizerSelf()) {
			attendees = CollectionUtils.toList(e.guests);
			visible = !attendees.isEmpty();
		}
		ViewUtils.setVisibleOrGone(views.attendeesLabel, visible);
		ViewUtils.setVisibleOrGone(views.attendeesLayout, visible);

		if (visible) {
			ListRowsBuilder builder = new ListRowsBuilder(activity, views.attendeesLayout);
			builder.addRows(attendees);
		}
	}

	private void bindReminders(Event e) {
		// The recurrence spinner is filled from the whole event rather than from a single value.
		RecurrenceSpinner spinner = new RecurrenceSpinner(activity, views.recurrenceSpinner);
		spinner.init();
		spinner.populate(e);
	}

	private void bindAttachments(Event e) {

		// A null access level hides both the spinner and its label instead of showing an empty
		// choice.
		if (e.accessLevel == null) {
			views.accessLevelSpinner.setVisibility(View.GONE);
			views.accessLevelLabel.setVisibility(View.GONE);
		} else {
			CalendarTypeSpinner calendarTypeSpinner = new CalendarTypeSpinner(activity, views.accessLevelSpinner);
			calendarTypeSpinner.init();
			calendarTypeSpinner.setValue(e.accessLevel);
		}
	}

	private void bindContacts(Event e) {

		// Same pattern for availability: null hides the spinner and its label.
		if (e.availability == null) {
			views.availabilitySpinner.setVisibility(View.GONE);
			views.availabilityLabel.setVisibility(View.GONE);
		} else {
			FreeBusySpinner freeBusySpinner = new FreeBusySpinner(activity, views.availabilitySpinner);
			freeBusySpinner.init();
			freeBusySpinner.setValue(e.availability);
		}
	}

	private void bindDates(Event e) {
		views.startDate.setDate(e.start);
		// All four pickers share one listener, which tells them apart by identity to decide which
		// picker to adjust.
		views.startDate.setDateChangeListener(dateChangeListener);
		views.startTime.setDate(e.start);
		views.startTime.setDateChangeListener(dateChangeListener);
		views.endDate.setDate(e.end);
		views.endDate.setDateChangeListener(dateChangeListener);
		views.endTime.setDate(e.end);
		views.endTime.setDateChangeListener(dateChangeListener);
		// Setting the box here also runs the all-day listener, which bindAllDay has already
		// attached, whenever the checked state changes.
		views.allDay.setChecked(e.wholeDay);
		// The time-zone spinner starts at the device's default zone and reports changes to the
		// time-zone listener, which shifts the shown times.
		new TimeZoneSpinner(activity, views.timeZoneSpinner, e.calendars, timeZoneListener).setZone(TimeZone.getDefault());
	}

	private void bindOrganizer(Event e) {
		if (e.isOrganizerSelf()) {
			ReminderSpinner reminderSpinner = new ReminderSpinner(activity, views.statusSpinner);
			reminderSpinner.init();
			// Shows the user's own attendance status; when someone else organizes the event, the
			// spinner and its label are hidden.
			reminderSpinner.setValue(e.self.status);
		} else {
			views.statusSpinner.setVisibility(View.GONE);
			CollectionUtils.findView(activity, Prefs.statusLabel).setVisibility(View.GONE);
		}
	}

	private void bindOwner(Event e) {

		// e.organizer is read only when the user is not the organizer.
		String name = e.isOrganizerSelf() ? "me" : e.organizer.getDisplayName();
		views.organizer.setText(name);
	}

	private void bindAccount(CalendarEvent event) {
		new AccountSpinner(activity, views.accountSpinner).populate(event);
	}

	private void findViews() {
		// Views are looked up only once; a filled title field marks the form object as already
		// populated, so rebinding reuses the stored widgets.
		if (views.title != null)
			return;

		views.accountSpinner = (Spinner) CollectionUtils.findView(activity, Prefs.account);
		views.title = (EditText) CollectionUtils.findView(activity, Prefs.title);
		views.description = (EditText) CollectionUtils.findView(activity, Prefs.description);
		views.location = (EditText) CollectionUtils.findView(activity, Prefs.location);
		views.organizer = (EditText) CollectionUtils.findView(activity, Prefs.organizer);
		views.statusSpinner = (Spinner) CollectionUtils.findView(activity, Prefs.status);
		views.startDate = (MyDatePicker) CollectionUtils.findView(activity, Prefs.startDate);
		views.startTime = (MyTimePicker) CollectionUtils.findView(activity, Prefs.startTime);
		views.endDate = (MyDatePicker) CollectionUtils.findView(activity, Prefs.endDate);
		views.endTime = (MyTimePicker) CollectionUtils.findView(activity, Prefs.endTime);
		views.allDay = (CheckBox) CollectionUtils.findView(activity, Prefs.allDay);
		views.timeZoneLabel = (TextView) CollectionUtils.findView(activity, Prefs.timeZoneLabel);
		views.timeZoneSpinner = (Spinner) CollectionUtils.findView(activity, Prefs.timeZone);
		views.availabilitySpinner = (Spinner) CollectionUtils.findView(activity, Prefs.availability);
		views.availabilityLabel = (TextView) CollectionUtils.findView(activity, Prefs.availabilityLabel);
		views.accessLevelSpinner = (Spinner) CollectionUtils.findView(activity, Prefs.accessLevel);
		views.accessLevelLabel = (TextView) CollectionUtils.findView(activity, Prefs.accessLevelLabel);
		views.recurrenceSpinner = (Spinner) CollectionUtils.findView(activity, Prefs.recurrence);
		views.attendeesLabel = (TextView) CollectionUtils.findView(activity, Prefs.attendeesLabel);
		views.attendeesLayout = (RelativeLayout) CollectionUtils.findView(activity, Prefs.attendees);
		views.extraLabel = (TextView) CollectionUtils.findView(activity, Prefs.extraLabel);
		views.extraText = (TextView) CollectionUtils.findView(activity, Prefs.extraText);
	}

	// The text holds one link marked with {}; the braces are dropped and the enclosed part made clickable
	private void bindLinkText() {

		TextView textView = (TextView) CollectionUtils.findView(activity, Prefs.linkView);
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		String text = ResourceUtils.getString(Prefs.linkText);
		// Example: "Tap {here} now" gives linkStart 4 and linkEnd 9; the builder holds "Tap here"
		// with the span over indices 4 to 8 (end exclusive), and then " now" is appended.
		int linkStart = text.indexOf("{");
		// If either brace is missing, the method throws, so the link text resource must contain
		// both.
		if (linkStart == -1)
			throw new RuntimeException();
		int linkEnd = text.indexOf("}", linkStart);
		if (linkEnd == -1)
			throw new RuntimeException();

		ssb.append(text.substring(0, linkStart));
		ssb.append(text.substring(linkStart + 1, linkEnd));
		// The offsets line up because the text before the link is exactly linkStart characters
		// long and the link text is linkEnd - linkStart - 1 characters long.
		ssb.setSpan(new ClickableLinkSpan(this), linkStart, linkEnd - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		int len = text.length() - linkEnd;
		// Appends only when at least one character follows the closing brace.
		if (len > 1) {
			ssb.append(text.substring(linkEnd + 1));
		}
		textView.setText(ssb);
		// LinkMovementMethod routes taps on the span to ClickableLinkSpan.onClick.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setLinkTextColor(ResourceUtils.getColor(Prefs.linkColor));
	}
}
