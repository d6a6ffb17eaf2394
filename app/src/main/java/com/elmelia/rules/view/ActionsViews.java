package com.elmelia.rules.view;

import android.widget.Button;
import android.widget.CheckBox;

/**
 * The actions screen's rows: move to a folder, play a sound, show an icon; each a checkbox and a
 * button that picks its value.
 */
class ActionsViews {
	public CheckBox moveCheckbox;
	public Button moveTarget;
	public CheckBox soundCheckbox;
	public Button sound;
	public CheckBox iconCheckbox;
	public Button icon;
}
