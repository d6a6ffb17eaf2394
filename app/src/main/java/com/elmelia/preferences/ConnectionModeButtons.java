/*
 * Holder for three radio button references, all null until assigned.
 */
package com.elmelia.preferences;

import android.widget.RadioButton;

class ConnectionModeButtons {
	public RadioButton first;
	public RadioButton second;
	public RadioButton third;
}
