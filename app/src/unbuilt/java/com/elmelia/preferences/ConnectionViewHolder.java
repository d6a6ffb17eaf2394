/*
 * Holds the connection screen's widgets and parses the port field into an int on demand. Only
 * modeButtons is created up front; the other fields stay null until assigned.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

class ConnectionViewHolder {
	public CheckBox enabledBox;
	public TextView statusText;
	public RadioButton modeOneButton;
	public RadioButton modeTwoButton;
	public RadioButton modeThreeButton;
	public RadioButton modeFourButton;
	public ConnectionModeButtons modeButtons = new ConnectionModeButtons();
	public EditText portEdit;
	public Button applyButton;

	public int getPort() {
		String text = portEdit.getText().toString();
		// For example, "8080" gives 8080; empty or non-numeric text makes parseInt throw
		// NumberFormatException, and portEdit must already be assigned.
		return Integer.parseInt(text);
	}
}
