/*
 * Holds the list view and the create button of the response list screen.
 */
package com.elmelia.templates;

import android.widget.Button;
import android.widget.ListView;

public class ListViews {

	public ListView list;
	public Button createButton;
}
