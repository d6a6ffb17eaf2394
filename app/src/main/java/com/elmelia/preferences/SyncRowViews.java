/*
 * Holds one row layout and its three panels. The first two panels each pair a check box with an
 * icon, and the third has only an icon.
 */
package com.elmelia.preferences;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SyncRowViews {
	public LinearLayout row;

	public LinearLayout panel1;
	public CheckBox checkBox1;
	public ImageView icon1;

	public LinearLayout panel2;
	public CheckBox checkBox2;
	public ImageView icon2;

	public LinearLayout panel3;
	public ImageView icon3;
}
