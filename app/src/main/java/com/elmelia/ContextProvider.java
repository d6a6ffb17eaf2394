/*
 * Declares a single accessor through which callers obtain an Android Context.
 */
package com.elmelia;

import android.content.Context;

public interface ContextProvider {
	Context getContext();
}
