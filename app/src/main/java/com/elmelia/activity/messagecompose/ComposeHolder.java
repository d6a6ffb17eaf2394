/*
 * Plain holder with a single mutable public ChoicePicker field.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.ChoicePicker;

class ComposeHolder {
	public ChoicePicker info;
}
