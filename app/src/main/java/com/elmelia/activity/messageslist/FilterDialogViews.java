/*
 * Holds the filter dialog's bound widgets: sender and receiver fields with address suggestions,
 * subject text, five criterion checkboxes and the clear button.
 */
package com.elmelia.activity.messageslist;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

class FilterDialogViews {
	public AutoCompleteTextView sender;
	public AutoCompleteTextView receiver;
	public EditText subject;
	public CheckBox flagged;
	public CheckBox read;
	public CheckBox unread;
	public CheckBox withAttachments;
	public CheckBox spam;
	public Button clearButton;
}
