/*
 * Holds a list, a check box, a text label and a button as public fields, with no behaviour of its
 * own.
 */
package com.elmelia.rules.view;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

class AccountViews {
    public ListView list;
    public CheckBox checkBox;
    public TextView text;
    public Button button;
}
