/*
 * Shows the selected string of a ChoiceList in a label and lets a click on a panel choose another.
 * A click builds one toolbar item per choice and shows them in a popup. The popup's callback then
 * writes the index into the package-visible selectedIndex, redraws the label and calls the
 * subclass hook onChoiceSelected.
 */
package com.elmelia;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.menu.MenuPopups;
import com.jalnetor.commons.menu.OverflowCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public abstract class ChoicePicker {

	private TextView label;
	private ChoiceList choices;
	int selectedIndex;

	public ChoicePicker(TextView label, ChoiceList choices, int selectedIndex) {
		// Uses the label itself as the clickable panel.
		this(label, label, choices, selectedIndex);
	}

	public ChoicePicker(View panel, TextView label, ChoiceList choices,
			int selectedIndex) {
		this.label = label;
		this.choices = choices;
		this.selectedIndex = selectedIndex;
		panel.setOnClickListener(new ChoiceClickListener(this));

		// Runs during construction, so selectedIndex must already be a valid position in choices.
		refreshText();
	}

	void showChoices(View anchor) {
		List<ToolbarItem> cc = CollectionUtils.newArrayList();

		for (int i = 0; i < choices.size(); i++) {
			ToolbarItem ti1 = MailUtils.newToolbarItem(i, choices.get(i));
			cc.add(ti1);
		}

		showPopup(anchor, cc, new ChoiceCallback(this));
	}

	final void refreshText() {
		String text = choices.get(selectedIndex);
		label.setText(text);
	}

	private void showPopup(View anchor, List<ToolbarItem> toolbarItems,
			OverflowCallback callback) {
		MenuPopups.show(anchor, toolbarItems, callback);
	}

	protected abstract void onChoiceSelected(int index);
}
