/*
 * Binds a choice picker for a signer that has several candidate recipients. Picking a position
 * makes that candidate the signer's current recipient.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.TextView;

import com.elmelia.ChoiceList;
import com.elmelia.ChoicePicker;

class RecipientChoicePicker extends ChoicePicker {
	private final ComposeRecipient recipient;
	final SignerListView owner;

	RecipientChoicePicker(SignerListView owner, View spinnerLayoutContent, TextView name, ChoiceList choiceList, int index, ComposeRecipient recipient) {
		super(spinnerLayoutContent, name, choiceList, index);
		this.owner = owner;
		this.recipient = recipient;
	}

	@Override
	protected void onChoiceSelected(int position) {
		// Positions map one-to-one onto the candidates because SignerListView builds the choice
		// lines from this same list, in order.
		recipient.recipient = recipient.recipients.get(position);
	}
}
