/*
 * Holds the editor and the save and cancel buttons of the quick response dialog.
 */
package com.elmelia.preferences;

import android.widget.Button;

import com.jalnetor.editor.MyEditText;

class QuickResponseViews {
	public Button cancelButton;
	public Button saveButton;
	public MyEditText editor;
}
