/*
 * Holds the dialog's list, select-all checkbox and two save buttons once findViews fills them.
 */
package com.elmelia.attachments2;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

class DialogViews {
    public ListView list;
    public CheckBox selectAll;
    public Button saveButton;
    public Button saveAsButton;
}
