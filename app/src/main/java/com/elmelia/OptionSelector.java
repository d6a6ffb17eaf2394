/*
 * Binds a label to a list of text options. The label shows the option at the selected index, and
 * the button opens a menu popup with one item per option, whose id is its index. Choosing an item,
 * or calling setSelectedIndex, stores the index, refreshes the label and calls the subclass's
 * onOptionSelected. The constructor only refreshes the label.
 */
package com.elmelia;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public abstract class OptionSelector {
	private TextOptions options;
	private TextView label;
	private int selectedIndex;

	public OptionSelector(View button, TextView label, TextOptions options, int selectedIndex) {
		this.label = label;
		this.options = options;
		this.selectedIndex = selectedIndex;

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoiceDialog(v);
			}
		});

		refreshText();
	}

	/**
	 * Uses the label itself as the clickable button.
	 */
	public OptionSelector(TextView label, TextOptions options, int selectedIndex) {
		this(label, label, options, selectedIndex);
	}

	private void refreshText() {
		// selectedIndex must be a valid index into options, because getItem reads it with
		// List.get.
		CharSequence text = options.getItem(selectedIndex);
		label.setText(text);
	}

	private void showChoiceDialog(View v) {
		List<MenuItem2> items = CommonHelpers.newArrayList();
		for (int i = 0; i != options.count(); ++i) {
			items.add(createOption(i, options.getItem(i)));
		}
		ToolbarItemListener listener = new ToolbarItemListener() {
			@Override
			public void onItemClick(int id, View view) {
				// The id is the option index assigned in showChoiceDialog, so it can be stored
				// directly as the selection.
				selectedIndex = id;
				refreshText();

				onOptionSelected(id);
			}

			@Override
			public boolean isDismissOnMenuKey() {
				return false;
			}
		};
		showDialog(v, items, listener);
    }

	private void showDialog(View v, List<MenuItem2> items, ToolbarItemListener listener) {
		OverflowPopup.showMenuPopup(v, items, listener);
	}

	public static MenuItem2 createOption(int id, CharSequence title) {
		MenuItem2 item = new MenuItem2();
		item.id = id;
		item.title = title;
		return item;
	}

	protected abstract void onOptionSelected(int id);

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		refreshText();
		onOptionSelected(selectedIndex);
	}

}
