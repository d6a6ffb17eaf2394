/*
 * Groups one blacklist row's text views with its edit, remove and delete-confirmation controls.
 */
package com.elmelia.spam;

import android.view.View;
import android.widget.TextView;

class ItemViewHolder {
	TextView text;
	TextView details;
	View removeButton;
	View deleteConfirmation;
	View confirmDeleteButton;
	View cancelDeleteButton;
	View editButton;
}
