/*
 * Holds references to the views of a dialog with OK and cancel buttons, a message text and six
 * checkboxes.
 */
package com.elmelia;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

class DialogViews {
	public Button okButton;
	public Button cancelButton;
	public TextView messageText;
	public CheckBox box1;
	public CheckBox box2;
	public CheckBox box3;
	public CheckBox box4;
	public CheckBox box5;
	public CheckBox box6;
}
