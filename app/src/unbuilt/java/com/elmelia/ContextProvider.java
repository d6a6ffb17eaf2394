/*
 * Gives access to an Android Context through one getter.
 */
package com.elmelia;

import android.content.Context;

public interface ContextProvider {
	Context getContext();
}
