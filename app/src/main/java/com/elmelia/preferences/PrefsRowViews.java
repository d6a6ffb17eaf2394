/*
 * Holds a settings row's widgets: two checkboxes, two spinners and a button, with no logic.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

class PrefsRowViews {
	public CheckBox checkBox;
	public CheckBox secondCheckBox;
	public Spinner spinner;
	public Spinner secondSpinner;
	public Button button;
}
