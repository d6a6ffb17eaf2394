/*
 * Shows a parsed calendar event in an editable form and saves it to the device calendar. onCreate
 * picks a large or small layout from an intent extra, then takes a ParseResult from DataExchanger.
 * With a result, EventViewBinder fills the form and the cancel and save buttons get listeners;
 * without one, the intent goes to ImportActivityHelper. Saving reads the chosen account, builds
 * the event with EventFormReader and writes it with EventWriter. It then closes this screen and
 * opens the calendar at the event's start.
 */
package com.jalnetor.ical.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.jalnetor.ical.AppConstants;
import com.jalnetor.ical.CalendarSettings;
import com.jalnetor.ical.spinners.AccountSpinner;
import com.jalnetor.ical.base.Account2;
import com.jalnetor.ical.base.ParseResult;
import com.jalnetor.ical.form.EventFormViews;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.parser.EventFormReader;
import com.jalnetor.ical.parser.EventWriter;
import com.jalnetor.ical.parser.ImportActivityHelper;
import com.jalnetor.ical.event.edit.EventViewBinder;
import com.jalnetor.ical.util.DataExchanger;
import com.jalnetor.ical.calendar.CalendarUris;

public class EventViewActivity extends ActionBarActivity {

	public static final String EXTRA_IS_LARGE_SCREEN = "com.elmelia.extra.EXTRA_IS_LARGE_SCREEN";
	private final EventFormViews views = new EventFormViews();
	private EventViewBinder helper;
	private boolean isLargeScreen;
	private ParseResult event;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme and the no-title window feature are set before super.onCreate and
		// setContentView, because Android rejects window features requested after content is set.
		setTheme(AppConstants.THEME);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(loadLayout());

		event = (ParseResult) DataExchanger.getInstance().fetch(this);
		if (event == null) {
			ImportActivityHelper importer = new ImportActivityHelper();
			// In this branch helper stays null and no button listeners are set, which is why
			// onWindowFocusChanged checks helper for null.
			boolean imported = importer.handleIntent(this);
			if (imported == false) {
				finish();
				return;
			}
		} else {
			setupHelper();
			bindClickListeners();
		}
	}

	private int loadLayout() {
		isLargeScreen = getIntent().getBooleanExtra(EXTRA_IS_LARGE_SCREEN, false);
		return isLargeScreen ? AppConstants.LAYOUT_LARGE : AppConstants.LAYOUT_SMALL;
	}

	private void bindClickListeners() {
		views.cancelButton.setOnClickListener(clickListener);
		views.saveButton.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons are matched by identity against the views holder; any other view reaching
			// this listener is treated as an error.
			if (v == views.cancelButton) {
				close();
			} else if (v == views.saveButton) {
				saveEvent();
			} else {
				throw new RuntimeException();
			}
		}
	};

	private void setupHelper() {
		helper = new EventViewBinder(this);
		helper.bind(event);
	}

	void close() {
		finish();
	}

	void saveEvent() {
		CalendarEvent evt = event.event;
		AccountSpinner spinner = (AccountSpinner) views.calendarSpinner.getAdapter();
		// The spinner position indexes event.accounts directly, so the adapter must list accounts
		// in the same order as that list.
		int selectedIndex = spinner.getSelectedPosition();
		Account2 account = event.accounts.get(selectedIndex);
		// These writes change the parsed event itself before EventFormReader copies it, so the
		// copy carries the chosen calendar id and, through the shared me object, the email.
		evt.calendarId = account.calendarId;
		evt.me.email = account.email;
		CalendarEvent newEvent = new EventFormReader().readEvent(evt, views);
		EventWriter writer = new EventWriter();
		int eventId = writer.addEvent(newEvent);

		CalendarSettings.getInstance().setDefaultCalendar(account.name);

		// The editor closes whether or not the insert gave an id; only a positive id opens the
		// calendar view.
		finish();

		if (eventId > 0) {
			viewEvent(eventId, newEvent);
		}
	}

	private void viewEvent(int eventId, CalendarEvent evt) {
		// Builds the calendar URI with a time segment followed by the start in epoch milliseconds,
		// e.g. a start of 1000 ms gives .../time/1000.
		long startMillis = evt.start.getTime();
		Uri.Builder builder = CalendarUris.calendarUri().buildUpon();
		builder.appendPath("time");
		ContentUris.appendId(builder, startMillis);
		startActivity(new Intent(Intent.ACTION_VIEW).setData(builder.build()));
	}

	public EventFormViews getViews() {
		return views;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Label widths are aligned only on large layouts, and only once the binder exists.
		if (isLargeScreen && helper != null) {
			helper.alignLabelWidths();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Gives DataExchanger the outgoing bundle so its data is kept with the saved instance
		// state.
		DataExchanger.getInstance().saveToBundle(this, outState);
	}
}
