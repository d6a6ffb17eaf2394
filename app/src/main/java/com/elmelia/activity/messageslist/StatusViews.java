/*
 * Holds the status text view and details button that StatusPresenter looks up.
 */
package com.elmelia.activity.messageslist;

import android.widget.ImageButton;
import android.widget.TextView;

class StatusViews {
	public TextView text;
	public ImageButton detailsButton;
}
