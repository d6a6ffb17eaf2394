/*
 * Links a TextView and a clear button to a Filterable adapter. After each text change, the
 * adapter's filter runs again with the current text. A click on the button empties the field,
 * which triggers that same watcher and filters with empty text. The constructor registers both
 * listeners and then filters once with whatever text the field already holds.
 */
package com.elmelia;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

public class FilterTextBinder {

	public static FilterTextController create(TextView textView, ImageButton button, Filterable filterable) {
		return new FilterTextController(textView, button, filterable);
	}

	static public class FilterTextController implements View.OnClickListener {

		public static class ViewHolder {
			public TextView textView;
			public ImageButton button;
		}

		private ViewHolder views = new ViewHolder();
		private Filterable filterable;

		public FilterTextController(TextView textView, ImageButton button, Filterable filterable) {
			this.views.textView = textView;
			this.views.button = button;
			this.filterable = filterable;

			// Listeners must be set before the first refresh so that later edits keep the filter
			// in step.
			bindListeners();
			refresh();
		}

		private void applyFilter(Filterable filterable, CharSequence constraint) {
			Filter filter = filterable.getFilter();
			// Each call asks the Filterable for its filter, so the filter in use is whatever the
			// Filterable returns at that moment.
			filter.filter(constraint);
		}

		private void bindListeners() {
			views.textView.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					onInputChanged();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			views.button.setOnClickListener(this);
		}

		/**
		 * Protected hook called on every text change; subclasses can override it to change what an
		 * edit does.
		 */
		protected void onInputChanged() {
			refresh();
		}

		public void refresh() {
			applyFilter(filterable, views.textView.getText());
		}

		@Override
		public void onClick(View view) {
			// Only the bound button clears the field; any other view that reaches this listener is
			// ignored.
			if (view == views.button) {
				// Null shows as empty text, and the text watcher then refreshes the filter.
				views.textView.setText(null);
			}
		}

	}

}
