/*
 * Adjusts the port field when the SSL checkbox toggles, swapping only the standard SMTP port
 * values and leaving any other port as typed.
 */
package com.elmelia.smtpbackup;

import android.widget.CompoundButton;

class PortSslCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SecondarySmtpSetupActivity activity;

    PortSslCheckedListener(SecondarySmtpSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String portText = activity.views.portField.getText().toString();
        // For example, checking the box with "25" gives "587", and unchecking it with "465" or
        // "587" gives "25". "2525" or " 25" stays unchanged, because matching is exact.
        if (isChecked) {
            if (portText.equals("25")) {
                portText = "587";
            }
        } else {
            if (portText.equals("587") || portText.equals("465")) {
                portText = "25";
            }
        }
        activity.views.portField.setText(portText);
    }
}
