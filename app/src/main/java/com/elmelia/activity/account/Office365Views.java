package com.elmelia.activity.account;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Groups the Office 365 screen views. formViews is created here so its fields can be assigned
 * directly.
 */
class Office365Views {
    public Office365FormViews formViews = new Office365FormViews();
    public EditText emailField;
    public TextView statusText;
    public Button nextButton;
}
