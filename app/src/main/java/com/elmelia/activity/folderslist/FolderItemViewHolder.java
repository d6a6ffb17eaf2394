/*
 * Holds the row widgets that FoldersListAdapter looks up and fills for each folder row.
 */
package com.elmelia.activity.folderslist;

import android.view.View;
import android.widget.TextView;

class FolderItemViewHolder {
	public TextView name;
	public TextView options;
	public View childrenIndicator;
	public View childrenButton;

}
