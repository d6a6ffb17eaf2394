/*
 * Holder for the survey screen's widgets, filled by SurveyActivity.findViews; the text of a
 * question label is also the message shown when its required answer is missing.
 */
package com.elmelia.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

class SurveyViews {
    TextView howLongQuestion;
    TextView sexQuestion;
    TextView missingFeatureQuestion;
    TextView ageQuestion;
    TextView deviceQuestion;
    TextView platformVersionQuestion;
    EditText howLongEdit;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    EditText missingFeatureEdit;
    EditText ageEdit;
    EditText deviceEdit;
    EditText platformVersionEdit;
    Button cancelButton;
    Button submitButton;
}
