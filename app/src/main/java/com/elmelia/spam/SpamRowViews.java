/*
 * Plain holder for a row's title text, list view and image button.
 */
package com.elmelia.spam;

import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

class SpamRowViews {
	public TextView title;
	public ListView list;
	public ImageButton button;
}
