/*
 * Swaps the port field between well-known SMTP ports when the SSL box is toggled: checking turns
 * 25 into 587, unchecking turns 587 or 465 back into 25, and any other value, such as 2525, is
 * left as typed.
 */
package com.elmelia.smtpbackup;

import android.widget.CompoundButton;

class SslCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SecondarySmtpSetupActivity activity;

    SslCheckedChangeListener(SecondarySmtpSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String text = activity.views.portField.getText().toString();
        if (isChecked) {
            if (text.equals("25")) {
                text = "587";
            }
        } else {
            if (text.equals("587") || text.equals("465")) {
                text = "25";
            }
        }

        activity.views.portField.setText(text);
    }
}
