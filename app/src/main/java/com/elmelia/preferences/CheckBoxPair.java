/*
 * Plain holder for two checkbox references, both null until assigned.
 */
package com.elmelia.preferences;

import android.widget.CheckBox;

class CheckBoxPair {
	public CheckBox enabledBox;
	public CheckBox otherBox;
}
