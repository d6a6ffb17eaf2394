/*
 * Mutable box for one DropDownSelector; the field is null until it is set.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.DropDownSelector;

class SelectionHolder {
    public DropDownSelector selection;
}
