/*
 * Groups the cleanup screen's checkboxes, text edits, labels, buttons and progress bar in one
 * object. Every field is null until the owner assigns it.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

class ContentCleanupViewHolder {
	public CheckBox enabledBox;
	public TextView daysLabel;
	public CheckBox deleteBox;
	public EditText daysEdit;
	public EditText sizeEdit;
	public TextView sizeLabel;
	public Button startButton;
	public Button stopButton;
	public ProgressBar progressBar;
	public Button helpButton;
}
