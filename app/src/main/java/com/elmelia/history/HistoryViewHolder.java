/*
 * Holds the title TextView of a history row, set in HistoryAdapter.getView.
 */
package com.elmelia.history;

import android.widget.TextView;

public class HistoryViewHolder {
	public TextView text;
}
