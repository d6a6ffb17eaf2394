/*
 * Groups the text views, progress container, action button, separators and checkbox of one
 * attachment row in one object.
 */
package com.elmelia.attachments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

class AttachmentViewHolder {
    public TextView statusView;
	public TextView nameView;
	public TextView sizeView;
	public View progressContainer;
	public Button actionButton;
	public TextView dateView;
	public View divider;
	public View separator;
	public CheckBox checkBox;
}
