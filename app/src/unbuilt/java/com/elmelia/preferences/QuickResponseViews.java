/*
 * Holds the quick response dialog's save and cancel buttons and its editor.
 */
package com.elmelia.preferences;

import android.widget.Button;

import com.jalnetor.editor.MyEditText;

class QuickResponseViews {
	public Button saveButton;
	public Button cancelButton;
	public MyEditText editor;
}
