/*
 * Holds a layout container and the account spinner inside it.
 */
package com.elmelia.rules.view;

import android.widget.LinearLayout;
import android.widget.Spinner;

class AccountsViewHolder {

	public LinearLayout accountContainer;
	public Spinner accountSpinner;
}
