/*
 * Holds the OK button and two check boxes of a lock dialog layout.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;

class LockDialogViewHolder {
    public Button okButton;
    public CheckBox soundBox;
    public CheckBox vibrationBox;
}
