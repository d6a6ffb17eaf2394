/*
 * Holds the dialog's two mode radio buttons and its subscription checkbox, which stay null until
 * bound.
 */
package com.elmelia;

import android.widget.CheckBox;
import android.widget.RadioButton;

class FolderOptionViews {
	public RadioButton onlineMode;
	public RadioButton offlineMode;
	public CheckBox isSubscribed;
}
