/*
 * Holds references to the connection form's widgets so that code can reach them without looking
 * them up again.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

class ConnectionViewHolder {
    public CheckBox useSslCheck;
    public RadioGroupHolder radioGroup = new RadioGroupHolder();
    public RadioButton radioNone;
    public RadioButton radioSsl;
    public RadioButton radioTls;
    public RadioButton radioAuto;
    public EditText portEdit;
    public TextView statusText;
    public Button saveButton;

    /**
     * parseInt throws NumberFormatException on empty, non-numeric or out-of-range text, such as ""
     * or "99999999999".
     */
    public int getPort() {
        return Integer.parseInt(portEdit.getText().toString());
    }
}
