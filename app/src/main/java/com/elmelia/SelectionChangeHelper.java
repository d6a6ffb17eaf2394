/*
 * Option selector that writes the chosen crypto mode into a shared one-element array.
 */
package com.elmelia;

import android.widget.TextView;

import com.elmelia.crypto.CryptoMode;

import java.util.List;

class SelectionChangeHelper extends OptionSelector {
	private final CryptoMode[] states;
	private final List items;
	private final Runnable onDeselect;
	private final Runnable onSelect;

	SelectionChangeHelper(TextView s, TextOptions itemSource, int selected, List items, CryptoMode[] states,
	        Runnable onDeselect, Runnable onSelect) {
		super(s, itemSource, selected);
		this.items = items;
		this.states = states;
		this.onDeselect = onDeselect;
		this.onSelect = onSelect;
	}

	@Override
	protected void onOptionSelected(int which) {
		CryptoMode value = (CryptoMode) items.get(which);
		if (states[0] != value) {
			onDeselect.run();
			states[0] = value;
			onSelect.run();
		}
	}
}
