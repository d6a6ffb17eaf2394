/*
 * Routes clicks from the form's cancel and save buttons to the activity, closing it or saving the
 * event; any other view throws.
 */
package com.jalnetor.ical.activity;

import android.view.View;

class EventViewClickListener implements View.OnClickListener {

  final EventViewActivity activity;

  EventViewClickListener(EventViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    if (v == activity.getViews().cancelButton) {
      activity.close();
    } else if (v == activity.getViews().saveButton) {
      activity.saveEvent();
    } else {
      throw new RuntimeException();
    }
  }
}
