/*
 * Groups the views of one account row in the drawer as public fields; it has no behaviour, and
 * other code fills them in.
 */
package com.elmelia.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class AccountViewHolder {
	public View accountRow;
	public TextView manageAccounts;
	public TextView nameView;
	public View colorMark;
	public View newMailIndicator;
	public TextView counter;
	public ImageView errorIndicator;
	public ProgressBar progress;
}
