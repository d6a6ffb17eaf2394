/*
 * Plain holder of three radio buttons in display order.
 */
package com.elmelia.preferences;

import android.widget.RadioButton;

class RadioGroupHolder {
    public RadioButton radioFirst;
    public RadioButton radioSecond;
    public RadioButton radioThird;
}
