/*
 * Holds the icon, light, vibrate and sound checkboxes of the notifications dialog.
 */
package com.elmelia.rules.view;

import android.widget.CheckBox;

class NotificationViews {
	CheckBox iconBox;
	CheckBox lightBox;
	CheckBox vibrateBox;
	CheckBox soundBox;
}
