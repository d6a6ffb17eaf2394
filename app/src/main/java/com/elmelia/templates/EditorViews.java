/*
 * Holds the editor dialog's text field and its buttons after they are found.
 */
package com.elmelia.templates;

import android.widget.Button;

import com.jalnetor.editor.MyEditText;

class EditorViews {
    public MyEditText text;
    public Button saveButton;
    public Button cancelButton;
}
