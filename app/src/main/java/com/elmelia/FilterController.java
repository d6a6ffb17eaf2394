/*
 * Filters a Filterable by the text in a field. The constructor registers a FilterTextWatcher and
 * the clear-button listener, then filters once with the field's current text. refresh and
 * applyFilter run the same filter again.
 */
package com.elmelia;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

public class FilterController implements OnClickListener {
	private Filterable filterable;
	private SearchViews views = new SearchViews();

	public FilterController(TextView filterTextView, ImageButton clearFilterButton, Filterable filterable) {
		views.textView = filterTextView;
		views.clearButton = clearFilterButton;
		this.filterable = filterable;

		// Listeners go on before the first filter run, and that first run covers any text already
		// in the field.
		attachListeners();

		applyFilter();

	}

	private void attachListeners() {
		views.textView.addTextChangedListener(new FilterTextWatcher(this));
		views.clearButton.setOnClickListener(this);
	}

	protected void refresh() {
		applyFilter();
	}

	public void applyFilter() {
		runFilter(filterable, views.textView.getText());
	}

	private void runFilter(Filterable filterable, CharSequence filterString) {
		Filter filter = filterable.getFilter();
		// Android's Filter.filter works asynchronously, so results reach the Filterable through
		// its own filter callbacks, not here.
		filter.filter(filterString);
	}

	@Override
	public void onClick(View view) {
		// Only the clear button is handled. Setting null text empties the field, and this method
		// runs no filter itself.
		if (view == views.clearButton) {
			views.textView.setText(null);
		}
	}
}
