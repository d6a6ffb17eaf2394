/*
 * Plain holder for the views that make up one attachment row.
 */
package com.elmelia.attachments2;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

class AttachmentRowHolder {
    public Button actionButton;
    public TextView nameText;
    public TextView sizeText;
    public TextView dateText;
    public CheckBox checkBox;
    public TextView statusText;
    public View progressView;
    public View divider;
}
