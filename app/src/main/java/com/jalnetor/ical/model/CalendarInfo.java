/*
 * Holds a calendar's name and numeric id. Ordering uses the id alone, while isSameCalendar also
 * needs the names to match.
 */
package com.jalnetor.ical.model;

public class CalendarInfo implements Comparable {

  public String name;
  public int id;

  @Override
  public int compareTo(Object another) {
    // Comparing with anything that is not a CalendarInfo throws ClassCastException.
    CalendarInfo other = (CalendarInfo) another;
    return compareById(other);
  }

  public int compareById(CalendarInfo other) {
    if (id == other.id) {
      return 0;
    }

    if (id > other.id) {
      return 1;
    }

    return -1;
  }

  public boolean isSameCalendar(CalendarInfo other) {
    boolean sameId = id == other.id;
    if (!sameId) {
      return false;
    }

    // A null name here throws.
    boolean sameName = name.equals(other.name);
    if (!sameName) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return String.format("%s (%d)", name, id);
  }

}
