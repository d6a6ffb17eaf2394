/*
 * Access levels for an event, mapped to provider constants by EventWriter.
 */
package com.jalnetor.ical.model;

public enum Visibility {
	Default, Private, Public;
}
