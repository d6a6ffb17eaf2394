/*
 * Groups an error message view, a details text view, a show-details checkbox and two buttons into
 * one plain field bundle.
 */
package com.elmelia.activity;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

class AuthFailedViews {
    public TextView errorMessage;
    public TextView details;
    public CheckBox showDetails;
    public Button serverSettingsButton;
    public Button copyButton;

    AuthFailedViews() {
    }
}
