/*
 * Holds the groups screen's list and button references after lookup.
 */
package com.elmelia.activity.addressbook;

import android.widget.Button;
import android.widget.ListView;

public class GroupsListViews {
	public ListView list;
	public Button createButton;
	public Button helpButton;
}
