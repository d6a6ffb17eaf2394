/*
 * Static factory for FilterController, which attaches its listeners and runs the first filter
 * during construction.
 */
package com.elmelia;

import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

public class FilterWatcherFactory {
	public static FilterController create(TextView filterTextView, ImageButton clearFilterButton,
			Filterable filterable) {
		return new FilterController(filterTextView, clearFilterButton, filterable);
	}
}
