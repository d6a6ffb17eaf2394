/*
 * Single entry point for wiring a field, a clear button and an adapter; the returned binder is
 * already listening and has filtered once.
 */
package com.elmelia;

import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

public class AutoCompleteFactory {

	public static AutoCompleteBinder createAutoCompleter(TextView textView, ImageButton clearButton, Filterable adapter) {
		return new AutoCompleteBinder(textView, clearButton, adapter);
	}

}
