/*
 * Plain holder of public view references: two spinners, two checkboxes and one button.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

class PreferenceViews {
	public Spinner firstSpinner;
	public Spinner secondSpinner;
	public CheckBox firstCheckBox;
	public CheckBox secondCheckBox;
	public Button button;
}
