/*
 * Holder for the protocol picker's five choice buttons, filled by the owning screen.
 */
package com.elmelia.activity.account;

import android.widget.Button;

class ProtocolButtons {
	Button imapButton;
	Button pop3Button;
	Button webDavButton;
	Button ewsButton;
	Button outlook365Button;
}
