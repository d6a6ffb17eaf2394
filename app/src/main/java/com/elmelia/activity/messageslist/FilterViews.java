/*
 * Holds the filter dialog's widgets once bindViews has looked them up, so the dialog and its check
 * and click listeners can all reach them.
 */
package com.elmelia.activity.messageslist;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

class FilterViews {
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
