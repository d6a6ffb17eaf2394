/*
 * Holds the import/export screen's widgets, which the activity's bindViews fills after the layout
 * is set. The list containers get one checkbox per item at runtime, and the selections are read
 * back from those checkboxes.
 */
package com.elmelia.importexport;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class ImportExportViews {
	public TextView warningText;
	public EditText locationField;
	public Button changeLocationButton;
	public CheckBox globalCheckBox;
	public LinearLayout accountsContainer;
	public LinearLayout identitiesContainer;
	public LinearLayout rulesContainer;
	public LinearLayout groupsContainer;
	public LinearLayout bookmarksContainer;
	public LinearLayout spamPluginContainer;
	public CheckBox blackWhiteListsCheckBox;
	public CheckBox trainingDataCheckBox;
	public CheckBox allCheckBox;
	public Button nextButton;
}
