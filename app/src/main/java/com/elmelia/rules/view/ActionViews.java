/*
 * Holds three pairs of a button and a check box as public fields; the class has no behaviour.
 */
package com.elmelia.rules.view;

import android.widget.Button;
import android.widget.CheckBox;

class ActionViews {
    public Button flagButton;
    public CheckBox flagCheck;
    public Button stopButton;
    public CheckBox stopCheck;
    public Button enabledButton;
    public CheckBox enabledCheck;
}
