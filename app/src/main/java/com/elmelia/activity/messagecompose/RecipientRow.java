/*
 * Groups the views of one address row on the compose screen with the list of recipient strings
 * collected for it, which starts empty.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;
import android.widget.TextView;

import com.android.ex.chips.RecipientEditTextView;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

class RecipientRow {
	public List<String> recipients = CollectionUtils.newList();
	public View container;
	public TextView label;
	RecipientEditTextView recipientField;
	TextView summary;
	View summaryContainer;
	public View removeButton;
}
