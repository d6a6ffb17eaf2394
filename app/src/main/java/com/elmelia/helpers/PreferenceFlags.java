/*
 * Two observable booleans, one starting true and one false, created fresh for each instance.
 */
package com.elmelia.helpers;

import com.elmelia.ObservableValue;

public class PreferenceFlags {
	public ObservableValue<Boolean> enabled = new ObservableValue<Boolean>(true);
	public ObservableValue<Boolean> disabled = new ObservableValue<Boolean>(false);
}
