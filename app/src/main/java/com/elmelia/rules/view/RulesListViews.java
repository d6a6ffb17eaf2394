/*
 * Holds the rules list screen's view references, including the current new-rule dialog, so
 * listener classes can reach them through the activity.
 */
package com.elmelia.rules.view;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmelia.InputDialog;

class RulesListViews {
	public View accountsContainer;
	public Spinner accountsSpinner;
	public ListView rulesList;
	public TextView emptyText;
	public Button createButton;
	public InputDialog dialog;
	public Button helpButton;
}
