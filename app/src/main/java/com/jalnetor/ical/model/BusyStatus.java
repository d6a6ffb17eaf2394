package com.jalnetor.ical.model;

/**
 * Whether the event's time shows as busy or free; EventWriter maps each to a provider
 * availability.
 */
public enum BusyStatus {
	Busy, Free;
}
