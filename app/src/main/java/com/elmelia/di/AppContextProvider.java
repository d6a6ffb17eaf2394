/*
 * Exposes AppContext's static Context through the ContextProvider interface so it can be injected.
 */
package com.elmelia.di;

import android.content.Context;

import com.elmelia.ContextProvider;

public class AppContextProvider implements ContextProvider {
	@Override
	public Context getContext() {
		return AppContext.getContext();
	}
}
