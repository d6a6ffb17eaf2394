package com.elmelia.activity.account;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The IMAP/POP3 setup screen's views: the email field and label, the incoming and outgoing server
 * groups, and the same-credentials box.
 */
class ImapPop3SetupViews {
	public EditText email;
	public TextView emailLabel;
	public ServerSetupViews incoming = new ServerSetupViews();
	public ServerSetupViews outgoing = new ServerSetupViews();
	public CheckBox useSameCredentials;
}
