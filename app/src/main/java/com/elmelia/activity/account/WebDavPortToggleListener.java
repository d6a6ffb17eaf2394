/*
 * Keeps the WebDAV port in step with the SSL toggle. Switching it on changes 80 to 443, and
 * switching it off changes 443 to 80. Any other port, such as 8080, is left as typed.
 */
package com.elmelia.activity.account;

import android.widget.CompoundButton;

class WebDavPortToggleListener implements CompoundButton.OnCheckedChangeListener {
	final AccountManualSetupWebDavActivity activity;

	WebDavPortToggleListener(AccountManualSetupWebDavActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	String port = activity.formViews.server.portField.getText().toString();
    	if (isChecked) {
    		if (port.equals("80")) {
    			port = "443";
    		}
    	} else {
    		if (port.equals("443")) {
    			port = "80";
    		}
    	}
    	activity.formViews.server.portField.setText(port);
    }
}
