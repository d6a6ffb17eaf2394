/*
 * Connects a text field, a clear button and a filterable adapter, so the adapter's filter runs
 * once at construction and again after every text change. A watcher calls refresh after each edit,
 * and clearing the field with the button goes through that same path.
 */
package com.elmelia;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

public class AutoCompleteBinder implements View.OnClickListener {

	public AutoCompleteBinder(TextView textView, ImageButton clearButton, Filterable adapter) {
		views.textView = textView;
		views.clearButton = clearButton;
		filterable = adapter;

		// Listeners are attached before the first filter run, so the adapter starts out filtered
		// by whatever text the field already holds.
		bindListeners();
		applyFilter();
	}

	private void bindListeners() {
		views.textView.addTextChangedListener(new AutoCompleteTextWatcher(this));
		views.clearButton.setOnClickListener(this);
	}

	protected void refresh() {
		applyFilter();
	}

	public void applyFilter() {
		runFilter(filterable, views.textView.getText());
	}

	private void runFilter(Filterable adapter, CharSequence text) {
		Filter filter = adapter.getFilter();
		filter.filter(text);
	}

	private Filterable filterable;

	private AutoCompleteViews views = new AutoCompleteViews();

	@Override
	public void onClick(View v) {
		if (v == views.clearButton) {
			// Setting null text fires the watcher, which filters again with the empty text.
			views.textView.setText(null);
		}
	}
}
