package com.elmelia.activity.addressbook;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Holds the views of the group editor screen, found once.
 */
public class ItemFieldAccessor {
	public EditText nameField;
	public View addButton;
	public LinearLayout addressList;
	public Button saveButton;
	public Button cancelButton;
}
