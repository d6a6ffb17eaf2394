/*
 * Resolves label ids to strings through the application context taken when the instance is
 * created.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.utils.CommonHelpers;

public class ResourceStringProvider2 implements LabelProvider {

	private Context context = CommonHelpers.getAppContext();

	@Override
	public String getLabel(int id) {
		return context.getString(id);
	}

}
