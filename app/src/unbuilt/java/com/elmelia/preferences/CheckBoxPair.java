/*
 * Plain holder of two public checkbox references, both null until assigned.
 */
package com.elmelia.preferences;

import android.widget.CheckBox;

class CheckBoxPair {

    public CheckBox first;
    public CheckBox second;

}
