/*
 * Supplies LabelProvider labels by passing each int key to AppHelper.getFormattedString.
 */
package com.elmelia;

import com.elmelia.helpers.AppHelper;

public class ResourceStringProvider implements LabelProvider {

	@Override
	public String getLabel(int key) {
		return AppHelper.getFormattedString(key);
	}

}
