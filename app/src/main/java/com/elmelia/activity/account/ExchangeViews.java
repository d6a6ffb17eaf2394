/*
 * Groups the Exchange form widgets with the screen's email field, status text and next button.
 */
package com.elmelia.activity.account;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class ExchangeViews {
    public ExchangeFormViews formViews = new ExchangeFormViews();
    public EditText emailField;
    public TextView statusText;
    public Button nextButton;
}
