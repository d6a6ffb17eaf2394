/*
 * Turns a setting's value into the summary text shown under it.
 */
package com.elmelia.preferences.binding;

public interface SummaryProvider {
	String summarize(Object value);
}
