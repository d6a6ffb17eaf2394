/*
 * Widget references for the identities list screen. addDialog is replaced on each Add click and
 * read back when the dialog is confirmed.
 */
package com.elmelia.activity.account;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.InputDialog;

class IdentitiesListViews {
	public TextView emptyText;
	public ListView list;
	public Button addButton;
	public Button helpButton;
	
	public InputDialog addDialog;
}
