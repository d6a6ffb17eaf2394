/*
 * Collects the attendees whose check boxes are ticked in a layout, in child order, reading each
 * attendee from its check box's tag; child views that are not check boxes are skipped.
 */
package com.jalnetor.ical.calendar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.ical.model.event.Attendee;

import java.util.List;

public class CheckedAttendeesReader {

  private final RelativeLayout attendeesLayout;

  public CheckedAttendeesReader(RelativeLayout attendeesLayout) {
    this.attendeesLayout = attendeesLayout;
  }

  public List<Attendee> getCheckedAttendees() {
    List<Attendee> guests = CollectionUtils.newArrayList();

    // Each attendee check box carries its attendee as tag
    int count = attendeesLayout.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = attendeesLayout.getChildAt(i);
      if (!(child instanceof CheckBox)) {
        continue;
      }
      CheckBox cb = (CheckBox) child;
      if (!cb.isChecked()) {
        continue;
      }

      // The cast assumes every check box here carries an Attendee tag; a ticked box with no tag
      // adds null.
      Attendee attendee = (Attendee) cb.getTag();
      guests.add(attendee);
    }

    return guests;
  }

}
