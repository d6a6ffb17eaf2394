/*
 * Holds references to two check boxes and two buttons of one options view.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;

class OptionsViewHolder {
	public CheckBox checkBox1;
	public Button button1;
	public CheckBox checkBox2;
	public Button button2;
}
