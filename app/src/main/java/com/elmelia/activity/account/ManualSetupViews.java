/*
 * Widget references for manual setup. The incoming and outgoing groups are created up front so
 * their fields can be assigned directly; the rest stay null until set.
 */
package com.elmelia.activity.account;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

class ManualSetupViews {
	public ServerSetupViews incomingViews = new ServerSetupViews();
	public ServerSetupViews outgoingViews = new ServerSetupViews();
	
	public TextView hostLabel;
	public EditText hostField;
    public Button testButton;
    public CheckBox sslCheckBox;
}
