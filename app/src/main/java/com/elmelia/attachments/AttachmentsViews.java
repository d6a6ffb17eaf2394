/*
 * Holds the dialog's list, select-all box and two save buttons, filled by findViews.
 */
package com.elmelia.attachments;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

class AttachmentsViews {
	public ListView list;
	public CheckBox selectAllBox;
	public Button saveButton;
	public Button saveAsButton;
}
