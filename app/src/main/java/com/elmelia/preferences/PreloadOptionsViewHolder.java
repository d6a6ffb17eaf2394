/*
 * Public widget references grouped for one screen: a mode spinner, summary text, three radio
 * buttons, a limit checkbox, a days field and two buttons, with no logic of its own.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

class PreloadOptionsViewHolder {
    public Spinner modeSpinner;
    public TextView summaryText;

    public RadioButton firstRadio;
    public RadioButton secondRadio;
    public RadioButton thirdRadio;

    public CheckBox limitCheckBox;

    public EditText daysEditText;

    public Button actionButton;
    public Button aboutButton;
}
