/*
 * Choice picker for the crypto mode: the chosen position indexes a separate list of PgpMode
 * values, and a different mode is stored on the activity before the static skipLegacyLoad flag is
 * set and the keys are reset.
 */
package com.elmelia.activity.messagecompose;

import android.widget.TextView;

import com.elmelia.ChoiceList;
import com.elmelia.ChoicePicker;
import com.elmelia.crypto.PgpMode;

import java.util.List;

class RecipientSelectListener extends ChoicePicker {
	final MessageComposeActivity owner;
	/**
	 * Must hold PgpMode values in the same order as the ChoiceList, because a position from the
	 * picker is used to index this list.
	 */
	private final List items;

	RecipientSelectListener(MessageComposeActivity owner, TextView txtRecipients, ChoiceList items, int selectedIndex, List items2) {
		super(txtRecipients, items, selectedIndex);
		this.owner = owner;
		this.items = items2;
	}

	@Override
	protected void onChoiceSelected(int position) {
		PgpMode newMode = (PgpMode) items.get(position);
		// Choosing the current mode again does nothing, so keys are reset only when the mode
		// really changes.
		if (owner.cryptoMode != newMode) {
			owner.cryptoMode = newMode;
			
			MessageComposeActivity.skipLegacyLoad = true;
			owner.resetKeys();
		}
	}
}
