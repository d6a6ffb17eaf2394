/*
 * Plain holder of public widget references: two checkbox, edit and text groups, three buttons and
 * a progress bar. It has no logic, and each field stays null until assigned.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

class ContentCleanupViews {

    public CheckBox firstCheckBox;
    public EditText firstEditText;
    public TextView firstTextView;
    public CheckBox secondCheckBox;
    public EditText secondEditText;
    public TextView secondTextView;
    public Button cancelButton;
    public Button okButton;
    public Button thirdButton;
    public ProgressBar progressBar;

}
