/*
 * Holds the dialog's three option views, each null until findViews assigns it, which onStop
 * checks.
 */
package com.elmelia;

import android.widget.CheckBox;
import android.widget.RadioButton;

class FolderOptionsViews {
    public RadioButton onlineModeButton;
    public RadioButton offlineModeButton;
    public CheckBox subscribedCheckBox;
}
