package com.elmelia.activity.account;

import android.widget.Button;

/**
 * Package-private button slots; each stays null until assigned by setup code.
 */
class SetupButtons {
	Button nextButton;
	Button saveButton;
	Button testButton;
	Button backButton;
	Button cancelButton;
}
