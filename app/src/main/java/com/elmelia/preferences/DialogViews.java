/*
 * Holds the dialog's mode spinner and four checkboxes in public fields, with no logic.
 */
package com.elmelia.preferences;

import android.widget.CheckBox;
import android.widget.Spinner;

class DialogViews {
	public Spinner modeSpinner;
	public CheckBox soundBox;
	public CheckBox vibrationBox;
	public CheckBox lightBox;
	public CheckBox iconBox;
}
