/*
 * Plain holder for one row's two checkboxes and action button.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;

class PreferenceRowViews {
	public CheckBox primaryCheckBox;
	public CheckBox secondaryCheckBox;
	public Button actionButton;
}
