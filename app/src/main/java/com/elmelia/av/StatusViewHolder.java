/*
 * Holds the inflated bar and its text and item-area children; all three are set by
 * StatusViewBase.attachStatusBar.
 */
package com.elmelia.av;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StatusViewHolder {
	public View bar;
	public TextView textView;
	public LinearLayout itemsLayout;
}
