package com.elmelia.rules.view;

import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * The days dialog's preset spinner and its row of day buttons.
 */
class DayViews {
	public Spinner spinner;
	public LinearLayout daysContainer;
}
