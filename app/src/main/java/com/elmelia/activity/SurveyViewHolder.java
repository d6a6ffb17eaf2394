/*
 * Groups the survey screen's views in one place: the title and label texts, the name, email,
 * phone, comment and message fields, a yes/no radio pair, and the send and cancel buttons.
 */
package com.elmelia.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

class SurveyViewHolder {
    TextView titleView;
    TextView subtitleView;
    TextView questionView;
    TextView labelView;
    TextView hintView;
    TextView footerView;

    EditText nameEdit;
    RadioButton yesRadio;
    RadioButton noRadio;
    EditText emailEdit;
    EditText phoneEdit;
    EditText commentEdit;
    EditText messageEdit;

    Button sendButton;
    Button cancelButton;
}
