/*
 * Supplies labels by resolving string resource ids against the Context the service locator returns
 * when the instance is built.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.di.ServiceLocator;

public class ResourceStrings implements LabelSource {

	@Override
	public String getLabel(int id) {
		return context.getString(id);
	}

	private Context context;

	public ResourceStrings() {
		context = ServiceLocator.get(Context.class);
	}
}
