/*
 * Holds the unlock dialog's views, filled once in bindViews.
 */
package com.elmelia.lock;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class UnlockViews {
    public EditText password;
    public TextView warning;
    public Button okButton;
}
