/*
 * Holds one draft row's views; a click on root opens the draft.
 */
package com.elmelia.activity.messageactivity.drafts;

import android.view.View;
import android.widget.TextView;

class DraftViewHolder {
	View root;
	TextView prefix;
	TextView text;
	View remove;
	View confirmation;
	View confirmDelete;
	View cancelDelete;
	View dividerAtBottom;
}
