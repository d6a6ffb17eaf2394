/*
 * Plain holder of references to two check boxes and two buttons.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;

class SwipeViews {
	public CheckBox checkBox1;
	public CheckBox checkBox2;
	public Button button1;
	public Button button2;
}
