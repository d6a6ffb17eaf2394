/*
 * Supplies the Context held statically by AppServices, which is null until setContext runs.
 */
package com.elmelia.injection;

import android.content.Context;

import com.elmelia.ContextProvider;

public class AppContextProvider implements ContextProvider {

	@Override
	public Context getContext() {
		return AppServices.getContext();
	}

}
