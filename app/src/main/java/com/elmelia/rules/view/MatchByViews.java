/*
 * Holds the subject and address list containers and their add buttons.
 */
package com.elmelia.rules.view;

import android.view.View;
import android.widget.LinearLayout;

class MatchByViews {

	public LinearLayout subjectList;
	public View addAddressButton;
	public LinearLayout addressList;
	public View addSubjectButton;
	public Object tag;
}
