package com.jalnetor.ical.model;

/**
 * The repeat choices the event form offers; Specific is any rule beyond them (see
 * RecurClassifier).
 */
public enum RecurType {
	OneTime, Daily, WeeklyMonFri, Weekly, Monthly, MonthlyDayWeek, Yearly, Specific;
}
