/*
 * Holder for manual setup's status and email views, plus a form holder that is created
 * immediately.
 */
package com.elmelia.activity.account;

import android.widget.EditText;
import android.widget.TextView;

class ManualSetupViews {
	public TextView status;
	public EditText email;
	public ManualSetupFormViews formViews = new ManualSetupFormViews();
}
