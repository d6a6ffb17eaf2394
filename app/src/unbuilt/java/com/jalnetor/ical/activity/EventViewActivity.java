/*
 * Screen that shows an event form and saves the event into the calendar. onCreate picks a large or
 * small layout from an intent extra and then loads a stored event. With no stored event it tries
 * to import one from the intent and finishes if that fails; otherwise it binds the presenter and
 * the button listeners. Saving copies the selected calendar onto the draft, builds the final event
 * from the form and inserts it. It then records that calendar as the default, finishes, and opens
 * the calendar at the event's start.
 */
package com.jalnetor.ical.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.jalnetor.commons.actionbar.ActionBarActivity;
import com.jalnetor.ical.CalendarPrefs;
import com.jalnetor.ical.Prefs;
import com.jalnetor.ical.calendar.CalendarEventWriter;
import com.jalnetor.ical.calendar.EventBuilder;
import com.jalnetor.ical.calendar.IntentCalendarImporter;
import com.jalnetor.ical.eventeditor.EventFormPresenter;
import com.jalnetor.ical.model.CalendarAccount;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.event.Event;
import com.jalnetor.ical.model.form.EventFormLayout;
import com.jalnetor.ical.spinner.AccountSpinner;
import com.jalnetor.ical.util.EventStateStore;
import com.jalnetor.ical.source.CalendarColumns;

public class EventViewActivity extends ActionBarActivity {

  final EventFormLayout form = new EventFormLayout();
  public static final String EXTRA_IS_LARGE_SCREEN = "com.elmelia.extra.EXTRA_IS_LARGE_SCREEN";

  private CalendarEvent event;
  private View.OnClickListener clickListener = new EventViewClickListener(this);
  private EventFormPresenter presenter;
  private boolean isLargeScreen;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    setTheme(Prefs.THEME);
    // A window feature must be requested before content is set, so this comes ahead of
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);
    // resolveLayoutId also stores isLargeScreen, which onWindowFocusChanged reads later.
    setContentView(resolveLayoutId());

    event = (CalendarEvent) EventStateStore.getInstance().loadEvent(this);
    if (event == null) {
      // On a successful import, no presenter or click listeners are set here.
      boolean isImported = new IntentCalendarImporter().importFromIntent(this);
      if (!isImported) {
        finish();
      }
    } else {
      initPresenter();
      bindClickListeners();
    }
  }

  private int resolveLayoutId() {
    isLargeScreen = getIntent().getBooleanExtra(EXTRA_IS_LARGE_SCREEN, false);
    return isLargeScreen ? Prefs.LAYOUT_LARGE : Prefs.LAYOUT_SMALL;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    EventStateStore.getInstance().saveState(this, outState);
  }

  private void bindClickListeners() {
    form.cancelButton.setOnClickListener(clickListener);
    form.saveButton.setOnClickListener(clickListener);
  }

  private void initPresenter() {
    presenter = new EventFormPresenter(this);
    presenter.bind(event);
  }

  public EventFormLayout getForm() {
    return form;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {

    super.onWindowFocusChanged(hasFocus);

    // Label widths are matched only on the large layout and only once a presenter exists, since
    // focus can change before or without binding.
    if (isLargeScreen && presenter != null) {
      presenter.matchLabelWidths();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    boolean result;

    // Back finishes the activity directly and reports the key as handled.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      closeActivity();
      result = true;
    } else {
      result = super.onKeyDown(keyCode, event);
    }

    return result;
  }

  final void closeActivity() {
    finish();
  }

  final void saveEvent() {

    Event base = event.draft;

    AccountSpinner calendarSpinner = (AccountSpinner) form.accountSpinner.getAdapter();
    int index = calendarSpinner.getSelectedIndex();
    // The spinner index is used directly in event.calendars, so the spinner must list calendars in
    // that same order.
    CalendarAccount calendar = event.calendars.get(index);

    base.calendarId = calendar.id;
    base.self.email = calendar.name;

    // base.self is shared with the built event, so the email set above carries into it; from here
    // on, event means this local, not the field.
    Event event = new EventBuilder().buildEvent(base, form);
    int eventId = new CalendarEventWriter().insertEvent(event);

    CalendarPrefs.getInstance().setDefaultCalendar(calendar.name);
    finish();

    // Only a positive id opens the calendar; the intent is started even though finish was already
    // called.
    if (eventId > 0) {
      openEventInCalendar(eventId, event);
    }
  }

  private void openEventInCalendar(int eventId, Event event) {

    long ts = event.start.getTime();

    // The URI is the calendar base URI plus /time/ and the start in milliseconds, e.g. a start of
    // 1000 ms gives a path ending in /time/1000.
    Uri.Builder uri = CalendarColumns.getBaseUri().buildUpon();
    uri.appendPath("time");
    ContentUris.appendId(uri, ts);

    Intent i = new Intent(Intent.ACTION_VIEW).setData(uri.build());
    startActivity(i);
  }

}
