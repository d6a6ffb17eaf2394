/*
 * References to the subscribed-folders dialog's views: message text, six check boxes and buttons,
 * looked up from its layout.
 */
package com.elmelia;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

class DialogViews {
	public TextView messageText;
	public CheckBox checkBox1;
	public CheckBox checkBox2;
	public CheckBox checkBox3;
	public CheckBox checkBox4;
	public CheckBox checkBox5;
	public CheckBox checkBox6;
	public Button okButton;
	public Button secondaryButton;
}
